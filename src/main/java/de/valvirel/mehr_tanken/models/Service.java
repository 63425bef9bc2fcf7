/*
 * Holds a data-bindable service with an id, label, type and a list of images. Only the first image
 * is exposed, through a lazily cached getter.
 */
package de.valvirel.mehr_tanken.models;

import androidx.databinding.BaseObservable;

import de.valvirel.mehr_tanken_common.enums.ServiceType;

import java.util.ArrayList;
import java.util.List;

public class Service extends BaseObservable {
	public int id;
	public String label;
	public ServiceType type;
	private List<Image> images = new ArrayList<> ();
	private Image image = null;

	/**
	 * The first non-null result is cached, so images added after that call don't change what this
	 * returns. While the list is empty, the result stays null and is checked again on each call.
	 */
	public Image getFirstImage () {
		if (image == null)
			image = hasImage () ? images.get (0) : null;
		return image;
	}

	public boolean hasImage () {
		return images.size () > 0;
	}

	public void setImage (Image image) {
		images.add (image);
	}
}
