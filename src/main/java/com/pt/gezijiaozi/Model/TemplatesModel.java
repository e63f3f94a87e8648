/*
 * Postcard template read from a JSON array. Each entry gives the picture asset, its thumbnail and
 * size, and the text rectangle's origin, size, font size, font asset and word limit. parse is the
 * only code that sets the fields, and BitmapUtil.generatePostcards reads them through the getters
 * to draw a card.
 */
package com.pt.gezijiaozi.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 明信片模板：图片、缩略图、尺寸，以及文字框的位置、大小、字体和字数上限
 */
public class TemplatesModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String image;
	private String image_thumb;
	private int image_width;
	private int image_height;
	private int rect_width;
	private int rect_height;
	private int fontSize;
	/**
	 * x and y are the text rectangle's top-left corner on the card, in card pixels;
	 * generatePostcards clips and translates to them.
	 */
	private int x;
	private int y;
	private String font;
	private int max_words;

	/**
	 * A JSON array of templates; parsing stops at the first entry that is not one.
	 */
	public static List<TemplatesModel> parse(String json) {
		List<TemplatesModel> list = new ArrayList<TemplatesModel>();
		// Every key is read with the strict getters, so a missing or wrongly typed key throws and
		// ends parsing while earlier templates are kept. For example, if the third entry lacks
		// max_words, the list holds two.
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				TemplatesModel t = new TemplatesModel();
				t.id = o.getInt("id");
				t.image = o.getString("image");
				t.image_thumb = o.getString("image_thumb");
				t.image_width = o.getInt("image_width");
				t.image_height = o.getInt("image_height");
				t.rect_width = o.getInt("rect_width");
				t.rect_height = o.getInt("rect_height");
				t.fontSize = o.getInt("fontSize");
				t.x = o.getInt("x");
				t.y = o.getInt("y");
				t.font = o.getString("font");
				t.max_words = o.getInt("max_words");
				list.add(t);
			}
		} catch (JSONException e) {
			// Invalid JSON or a bad entry is only logged here, so the caller gets a partial or
			// empty list, never null.
			e.printStackTrace();
		}
		return list;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getImage_thumb() {
		return image_thumb;
	}

	public int getImage_width() {
		return image_width;
	}

	public int getImage_height() {
		return image_height;
	}

	public int getRect_width() {
		return rect_width;
	}

	public int getRect_height() {
		return rect_height;
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public String getFont() {
		return font;
	}

	public int getMax_words() {
		return max_words;
	}
}
