/*
 * Wraps a list of WearProfile objects in one object whose profiles field carries Gson's @Expose
 * mark.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class WearProfileList {

	@Expose
	public List<WearProfile> profiles = new ArrayList<>();

	public WearProfileList() {

	}

	public WearProfileList(List<WearProfile> profiles) {
		this.profiles = profiles;
	}

}
