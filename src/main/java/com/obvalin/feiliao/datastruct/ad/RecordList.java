package com.obvalin.feiliao.datastruct.ad;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("rawtypes")
public final class RecordList implements Serializable
{
	private long id;
	private long count;
	private List items;

	/**
     * @return the id
     */
    public final long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public final void setId(long id) {
        this.id = id;
    }
    
    /**
     * @param items the items to set
     */
    public final void setItems(List items) {
        this.items = items;
    }

    /**
     * @return the items
     */
    public final List getItems() {
        return items;
    }
    
    /**
     * @param count the count to set
     */
    public final void setCount(long count) {
        this.count = count;
    }
    
    /**
     * @return the count
     */
    public final long getCount() {
        return count;
    }
}
