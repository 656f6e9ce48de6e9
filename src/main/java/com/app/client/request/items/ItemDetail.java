/*
 * Holds one item's fields decoded from a Batch, plus its nested ItemInfo entries. The Batch
 * constructor walks the flat values and assigns each by its type number. It then decodes every
 * long value in the body into an ItemInfo appended to subItems. The no-argument constructor and
 * the id and category setters let ItemListController build entries that carry only those two
 * fields for sendItems.
 */
package com.app.client.request.items;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.Value;

import java.util.ArrayList;

public final class ItemDetail {
    
    private long id;
    
    private String name;
    
    private int category;
    
    private String owner;
    
    private String region;
    
    private String imageUrl;
    
    private String brand;
    
    private String description;
    
    private boolean available;
    
    private int statusCode;
    
    private int count;
    
    private long createdTime;
    
    private long updatedTime;
    
    /**
     * Raw list of ItemInfo; it stays null when the no-argument constructor is used, so getSubItems
     * then returns null.
     */
    private ArrayList subItems;

    /**
     * subItems is created before parsing because parseFields appends to it.
     */
    public ItemDetail(Batch batch) {
        subItems = new ArrayList();
        parseFields(batch);
    }
    
    public ItemDetail() {
        
    }
    
    /**
     * Types that are absent leave their field at its default (0, false or null), and unknown types
     * are skipped. A repeated type overwrites the earlier value, so the last one wins.
     */
    private void parseFields(Batch batch) {
        for (Object field : batch.getValues()) {
            Value fields = (Value) field;
            switch (fields.getType()) {
            case 1:
                id = fields.getLong();
                break;
            case 2:
                // Narrowing to int keeps only the low 32 bits: 4294967301 (2^32 + 5) becomes 5.
                // statusCode and count are narrowed the same way.
                category = (int) fields.getLong();
                break;
            case 3:
                name = fields.getString();
                break;
            case 4:
                statusCode = (int) fields.getLong();
                break;
            case 5:
                owner = fields.getString();
                break;
            case 6:
                region = fields.getString();
                break;
            case 7:
                brand = fields.getString();
                break;
            case 8:
                imageUrl = fields.getString();
                break;
            case 9:
                description = fields.getString();
                break;
            case 10:
                // Only a first byte equal to 1 gives true; 0, 2 or any other byte gives false. An
                // empty byte array throws ArrayIndexOutOfBoundsException.
                available = fields.getBytes()[0] == 1;
                break;
            case 11:
                count = (int) fields.getLong();
                break;
            case 12:
                createdTime = fields.getLong();
                break;
            case 13:
                updatedTime = fields.getLong();
                break;
            }
        }

        // Each body entry is a separately encoded Batch. Entries are decoded in order, so subItems
        // keeps the order in which they arrived.
        for (Object field : batch.getBodies()) {
            LongValue longValue = (LongValue) field;
            Batch subBatch = Decoder.decodeAll(longValue.getBytes());
            ItemInfo subItem = new ItemInfo(subBatch);
            subItems.add(subItem);
        }
    }

    public final long getId() {
        return id;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final boolean getAvailable() {
        return available;
    }
    
    public final int getCategory() {
        return category;
    }

    public final String getName() {
        return name;
    }

    public final int getCount() {
        return count;
    }
    
    public final long getCreatedTime() {
        return createdTime;
    }

    public final long getUpdatedTime() {
        return updatedTime;
    }

    public final String getRegion() {
        return region;
    }

    public final String getImageUrl() {
        return imageUrl;
    }
    
    public final int getStatusCode() {
        return statusCode;
    }

    public final String getBrand() {
        return brand;
    }

    public final String getDescription() {
        return description;
    }

    public final String getOwner() {
        return owner;
    }
    
    public final ArrayList getSubItems() {
        return subItems;
    }
}
