/*
 * Request state whose accept and reject are deliberate no-ops.
 */
package com.obvalin.feiliao.datastruct;

final class SilentRequest extends RequestState {
    SilentRequest() {
    }

    @Override
    public final void accept() {
        // NOP
    }

    @Override
    public final void reject() {
        // NOP
    }
}
