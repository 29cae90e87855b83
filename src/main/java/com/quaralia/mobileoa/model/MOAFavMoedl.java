/*
 * Holds one favourite's name, type and related guid as strings; it is Serializable.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

/**
 * 收藏
 */
public class MOAFavMoedl implements Serializable {
	public String FavName;
	public String FavType;
	public String RelationGuid;
}
