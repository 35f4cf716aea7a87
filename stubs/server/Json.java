/*
 * Part of the replacement for the app's server (see MitoServer). A minimal JSON reader and
 * writer, so the server needs no Android class (org.json is only in android-all) and no library.
 * Objects read as LinkedHashMap<String,Object>, arrays as ArrayList<Object>, numbers as Long or
 * Double, and null as Java null. The writer never escapes '/', and the server sends no value
 * holding '"' or '\', because the client's POST reader rewrites \" to " in the whole reply.
 */
package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Json.number takes any run of sign, digit, dot and exponent characters, unlike the JSON grammar.
 * A leading '+' or extra zeros are therefore read. A malformed run such as 1-2, or an integer too
 * large for a long, throws NumberFormatException from Long.valueOf instead of this parser's own
 * error with a position.
 */
public final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	public static Object parse(String text) {
		Json p = new Json(text);
		p.skip();
		Object v = p.value();
		p.skip();
		if (p.i != p.s.length())
			throw p.error("trailing text");
		return v;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> parseObject(String text) {
		Object v = parse(text);
		if (!(v instanceof Map))
			throw new IllegalArgumentException("not a JSON object");
		return (Map<String, Object>) v;
	}

	private IllegalArgumentException error(String what) {
		return new IllegalArgumentException(what + " at " + i);
	}

	private void skip() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private Object value() {
		if (i >= s.length())
			throw error("end of text");
		char c = s.charAt(i);
		if (c == '{')
			return object();
		if (c == '[')
			return array();
		if (c == '"')
			return string();
		if (s.startsWith("true", i)) {
			i += 4;
			return Boolean.TRUE;
		}
		if (s.startsWith("false", i)) {
			i += 5;
			return Boolean.FALSE;
		}
		if (s.startsWith("null", i)) {
			i += 4;
			return null;
		}
		return number();
	}

	private Map<String, Object> object() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		i++;
		skip();
		if (i < s.length() && s.charAt(i) == '}') {
			i++;
			return m;
		}
		while (true) {
			skip();
			if (i >= s.length() || s.charAt(i) != '"')
				throw error("key expected");
			String k = string();
			skip();
			if (i >= s.length() || s.charAt(i) != ':')
				throw error("':' expected");
			i++;
			skip();
			m.put(k, value());
			skip();
			if (i < s.length() && s.charAt(i) == ',') {
				i++;
				continue;
			}
			if (i < s.length() && s.charAt(i) == '}') {
				i++;
				return m;
			}
			throw error("',' or '}' expected");
		}
	}

	private List<Object> array() {
		List<Object> a = new ArrayList<Object>();
		i++;
		skip();
		if (i < s.length() && s.charAt(i) == ']') {
			i++;
			return a;
		}
		while (true) {
			skip();
			a.add(value());
			skip();
			if (i < s.length() && s.charAt(i) == ',') {
				i++;
				continue;
			}
			if (i < s.length() && s.charAt(i) == ']') {
				i++;
				return a;
			}
			throw error("',' or ']' expected");
		}
	}

	private String string() {
		StringBuilder b = new StringBuilder();
		i++;
		while (i < s.length()) {
			char c = s.charAt(i++);
			if (c == '"')
				return b.toString();
			if (c != '\\') {
				b.append(c);
				continue;
			}
			if (i >= s.length())
				break;
			char e = s.charAt(i++);
			switch (e) {
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'n': b.append('\n'); break;
			case 'r': b.append('\r'); break;
			case 't': b.append('\t'); break;
			case 'u':
				if (i + 4 > s.length())
					throw error("bad \\u escape");
				b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
				i += 4;
				break;
			// JSON defines \", \\ and \/ as the character itself, and they land here. Any other
			// escaped character is also kept as itself, where the JSON grammar rejects it.
			default: b.append(e);
			}
		}
		throw error("unterminated string");
	}

	private Object number() {
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
			i++;
		String n = s.substring(start, i);
		if (n.isEmpty())
			throw error("value expected");
		if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0)
			return Long.valueOf(n);
		return Double.valueOf(n);
	}

	/** The text of a value as the client reads it with getString: numbers as their digits. */
	public static String text(Object v) {
		if (v == null)
			return null;
		if (v instanceof String)
			return (String) v;
		if (v instanceof Map || v instanceof List)
			return write(v);
		return String.valueOf(v);
	}

	public static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof String) {
			quote(b, (String) v);
		} else if (v instanceof Map) {
			b.append('{');
			Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) v).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> e = it.next();
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				if (it.hasNext())
					b.append(',');
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			List<?> l = (List<?>) v;
			for (int k = 0; k < l.size(); k++) {
				if (k > 0)
					b.append(',');
				write(b, l.get(k));
			}
			b.append(']');
		} else {
			b.append(String.valueOf(v));
		}
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
		}
		b.append('"');
	}
}
