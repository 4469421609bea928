// Stand-in for the Gson that a CraftBukkit server bundles under this name: hands on to com.google.code.gson.
package org.bukkit.craftbukkit.libs.com.google.gson;

public class Gson {

	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

}
