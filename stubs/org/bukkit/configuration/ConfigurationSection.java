package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

// Stand-in for the Bukkit API (not served by Maven Central): dotted paths over nested maps
public class ConfigurationSection {
	protected Map<String, Object> map;

	public ConfigurationSection(Map<String, Object> map) {
		this.map = map;
	}

	// The map that holds the last key of the path, made on the way if create is set
	@SuppressWarnings("unchecked")
	private Map<String, Object> parent(String[] keys, boolean create) {
		Map<String, Object> m = map;
		for (int i=0;i<keys.length-1 && m != null;i++) {
			if (create && !(m.get(keys[i]) instanceof Map))
				m.put(keys[i], new LinkedHashMap<String, Object>());
			Object o = m.get(keys[i]);
			m = o instanceof Map ? (Map<String, Object>)o : null;
		}
		return m;
	}

	private Object get(String path) {
		String[] keys = path.split("\\.");
		Map<String, Object> m = parent(keys, false);
		return m == null ? null : m.get(keys[keys.length-1]);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object o = get(path);
		return o == null ? null : o.toString();
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object o = get(path);
		return o instanceof Map ? new ConfigurationSection((Map<String, Object>)o) : null;
	}

	// Only the keys of this section: deep is not used
	public Set<String> getKeys(boolean deep) {
		return map.keySet();
	}

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> m = parent(keys, value != null);
		if (value != null)
			m.put(keys[keys.length-1], value);
		else if (m != null)
			m.remove(keys[keys.length-1]);
	}
}
