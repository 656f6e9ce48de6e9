package com.b.a.transfer;

/**
 * Looks up the object that belongs to an id, for ServiceHub's stores (ChatLoader, ContactLoader,
 * ThreadLoader).
 */
public abstract class Converter
{
	public abstract Object convert(Long id);
}
