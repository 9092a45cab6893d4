package com.jalnera.whossmarter.facebook;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map that also knows each value's key, so a value can be looked up as fast as a key. Putting
 * a key again replaces its value; putting a value again moves it to the new key.
 */
public class BidirectionalMap<K, V> {
	private final Map<K, V> mForward = new HashMap<K, V>();
	private final Map<V, K> mBackward = new HashMap<V, K>();

	public void put(K key, V value) {
		// Also removes the key's old value from mBackward, so no stale reverse entry survives.
		removeByKey(key);
		// Unlinks the value from any other key: each value belongs to one key at a time.
		K oldKey = mBackward.remove(value);
		if (oldKey != null)
			mForward.remove(oldKey);
		mForward.put(key, value);
		mBackward.put(value, key);
	}

	public void removeByKey(K key) {
		V value = mForward.remove(key);
		if (value != null)
			mBackward.remove(value);
	}

	public Set<K> keySet() {
		// Backed by mForward, so it changes as the map changes.
		return mForward.keySet();
	}

	public boolean containsValue(V value) {
		return mBackward.containsKey(value);
	}
}
