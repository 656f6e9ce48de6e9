package com.obdavio.client.cache;

/**
 * Where the user greeted by SourceListener.sendSource was found. The order is the wire number less
 * one: 1 location, 2 search, 3 shake, 4 note (ContactSocial's source types).
 */
public enum Source
{
	FromLocation, FromSearch, FromShake, FromNote
}
