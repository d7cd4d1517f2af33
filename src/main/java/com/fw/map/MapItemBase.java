package com.fw.map;

import java.util.UUID;

public abstract class MapItemBase {
	public static int TYPE_PRIMARY = 1;
	public static int TYPE_SECONDARY = 2;
	public static int TYPE_TERTIARY = 3;
	public static int DEFAULT_TYPE = 11;
	
	/**
	 * Each instance gets a new random UUID when it is created. setUuid can replace it, so the
	 * value stays unique only if callers keep it unique.
	 */
	private String uuid = UUID.randomUUID().toString();
	private int priority;
	
    private Object payload;
    private Object tag;
    
    /**
     * Package-private constructor: only classes in com.fw.map can extend this.
     */
    MapItemBase(){
    	
    }

    /**
     * getUuid
     * 唯一标识
     * @return the uuid
     */
	public String getUuid() {
		return uuid;
	}
	

	/**
	 * setUuid
	 * 唯一标识
	 * @param uuid
	 *            the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	/**
	 * @return the payload
	 */
	protected Object getPayload() {
		return payload;
	}
	
	/**
	 * @param payload
	 *            the payload to set
	 */
	protected void setPayload(Object payload) {
		this.payload = payload;
	}
	
	/**
	 * @return the tag
	 */
	public Object getTag() {
		return tag;
	}
	
	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}		
}
