/*
 * Part of the replacement for the app's server (see MitoServer). The server's read-only data,
 * loaded from the files beside it (stubs/server/data): catalogue.json (sticker categories,
 * groups and stickers), fields.json (the lookup tables of Retrieve_Field), places.json (place
 * names and their countries for the geocoding answer) and files/ (the sticker and preview
 * images the client downloads, and in files/category/ the category icons).
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Catalogue {
	private final File dir;
	final List<Map<String, Object>> categories;
	final List<Map<String, Object>> groups;
	final List<Map<String, Object>> stickers;
	final List<Map<String, Object>> fields;
	final List<Map<String, Object>> places;

	public Catalogue(File dir) throws IOException {
		this.dir = dir;
		Map<String, Object> c = Json.parseObject(read("catalogue.json"));
		categories = objects(c.get("Categories"));
		groups = objects(c.get("Groups"));
		stickers = objects(c.get("Stickers"));
		fields = objects(Json.parse(read("fields.json")));
		places = objects(Json.parse(read("places.json")));
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> objects(Object list) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Object o : (List<Object>) list)
			result.add((Map<String, Object>) o);
		return result;
	}

	public File filesDir() {
		return new File(dir, "files");
	}

	/**
	 * The file under filesDir that answers the client's "images/<folder>/<md5 of name>" (the icon of
	 * a catalogue path "<folder>/<name>"): files/<folder>/<md5> when there is one (the category
	 * icons), else the display image in the folder of a group whose DisplaySticPath is in <folder>.
	 */
	public String image(String rel) {
		int slash = rel.indexOf('/');
		if (slash < 0 || new File(filesDir(), rel).isFile())
			return rel;
		String folder = rel.substring(0, slash + 1);
		String name = rel.substring(slash + 1);
		for (Map<String, Object> g : groups) {
			String dir = String.valueOf(g.get("SticGrpPath")).substring("files/".length());
			if (String.valueOf(g.get("DisplaySticPath")).startsWith(folder) && new File(filesDir(), dir + name).isFile())
				return dir + name;
		}
		return rel;
	}

	public Map<String, Object> group(String sticGrpID) {
		for (Map<String, Object> g : groups)
			if (g.get("SticGrpID").equals(sticGrpID))
				return g;
		return null;
	}

	public boolean isFree(Map<String, Object> group) {
		return "0".equals(group.get("Token"));
	}

	public List<Map<String, Object>> stickersOf(String sticGrpID) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : stickers)
			if (s.get("SticGrpID").equals(sticGrpID))
				result.add(s);
		return result;
	}

	/** The product (token pack) of the Product field table with this SKU, or null. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> product(String sku) {
		for (Map<String, Object> f : fields) {
			if (!"Product".equals(f.get("TableName")))
				continue;
			List<Object> names = (List<Object>) ((Map<String, Object>) f.get("Json")).get("Name");
			for (Object n : names) {
				Map<String, Object> p = (Map<String, Object>) n;
				if (String.valueOf(p.get("SKU")).equalsIgnoreCase(sku))
					return p;
			}
		}
		return null;
	}

	/**
	 * The place whose name is the address, or failing that one of its comma-separated parts
	 * ("Kuala Lumpur, Malaysia"), ignoring case; null when none is known.
	 */
	public Map<String, Object> place(String address) {
		if (address == null)
			return null;
		List<String> tries = new ArrayList<String>();
		tries.add(address.trim());
		for (String part : address.split(","))
			tries.add(part.trim());
		for (String t : tries)
			for (Map<String, Object> p : places)
				if (String.valueOf(p.get("Name")).equalsIgnoreCase(t))
					return p;
		return null;
	}
}
