/*
 * Decodes one nested entry of an ItemDetail from a Batch, mapping value types 1 through 9 to the
 * id, title, start and end times, quantity and text fields. Only the flat values are read; any
 * body entries in the batch are ignored. Fields are set once, at construction, and exposed only
 * through getters.
 */
package com.app.client.request.items;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Value;

public final class ItemInfo {
    
    private long id;

    private String title;
    
    private long startTime;
    
    private long endTime;
    
    private long quantity;
    
    private String imageUrl;

    private String thumbnailUrl;
    
    private String subtitle;
    
    private String address;

    public ItemInfo(Batch batch) {
        parseFields(batch);
    }

    /**
     * Type 7 fills subtitle and type 8 fills thumbnailUrl, which differs from the order of the
     * fields. Missing types leave 0 or null, unknown types are skipped, and a repeated type keeps
     * its last value.
     */
    private void parseFields(Batch batch) {
        for (Object field : batch.getValues()) {
            Value fields = (Value) field;
            switch (fields.getType()) {
            case 1:
                id = fields.getLong();
                break;
            case 2:
                title = fields.getString();
                break;
            case 3:
                startTime = fields.getLong();
                break;
            case 4:
                endTime = fields.getLong();
                break;
            case 5:
                // quantity stays a long, unlike ItemDetail's count, which is narrowed to int.
                quantity = fields.getLong();
                break;
            case 6:
                imageUrl = fields.getString();
                break;
            case 7:
                subtitle = fields.getString();
                break;
            case 8:
                thumbnailUrl = fields.getString();
                break;
            case 9:
                address = fields.getString();
                break;
            }
        }
    }

    public final long getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final long getQuantity() {
        return quantity;
    }

    public final String getImageUrl() {
        return imageUrl;
    }
    
    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getAddress() {
        return address;
    }
}
