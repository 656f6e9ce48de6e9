/*
 * Status holder visible within the package; only count has a public getter.
 */
package com.client.app.request.contact;

public final class StatusRecord {
    boolean active;
    long count;
    public final long getCount() {
        return count;
    }
}
