// Part of the stand-in tracking server (not app code): a tiny JSON reader and writer.
// Objects are LinkedHashMaps, arrays ArrayLists, numbers Long or Double.
package trackserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        if (p.skip() < text.length()) throw p.error();
        return v;
    }

    /** skips white space; returns the position */
    private int skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    private boolean next(char c) {
        if (skip() < s.length() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private Object value() {
        if (next('{')) {
            Map<String, Object> m = new LinkedHashMap<>();
            if (next('}')) return m;
            do {
                skip();
                String k = string();
                if (!next(':')) throw error();
                m.put(k, value());
            } while (next(','));
            if (!next('}')) throw error();
            return m;
        }
        if (next('[')) {
            List<Object> l = new ArrayList<>();
            if (next(']')) return l;
            do {
                l.add(value());
            } while (next(','));
            if (!next(']')) throw error();
            return l;
        }
        if (skip() < s.length() && s.charAt(i) == '"') return string();
        for (String w : new String[] {"true", "false", "null"}) {
            if (s.startsWith(w, i)) {
                i += w.length();
                return w.equals("null") ? null : Boolean.valueOf(w.equals("true"));
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(start, i);
        if (n.isEmpty()) throw error();
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    }

    private String string() {
        if (!next('"')) throw error();
        StringBuilder sb = new StringBuilder();
        for (char c; (c = s.charAt(i++)) != '"'; ) {
            if (c != '\\') {
                sb.append(c);
            } else if ((c = s.charAt(i++)) == 'u') {
                sb.append((char) Integer.parseInt(s.substring(i, i += 4), 16));
            } else {
                int k = "bfnrt".indexOf(c);
                sb.append(k < 0 ? c : "\b\f\n\r\t".charAt(k));
            }
        }
        return sb.toString();
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("bad JSON at " + i);
    }

    static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        write(v, sb);
        return sb.toString();
    }

    private static void write(Object v, StringBuilder sb) {
        if (v instanceof Map || v instanceof List) {
            boolean map = v instanceof Map;
            sb.append(map ? '{' : '[');
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                if (map) {
                    write(String.valueOf(((Map.Entry<?, ?>) o).getKey()), sb);
                    sb.append(':');
                    o = ((Map.Entry<?, ?>) o).getValue();
                }
                write(o, sb);
                sb.append(',');
            }
            if (sb.charAt(sb.length() - 1) == ',') sb.setLength(sb.length() - 1);
            sb.append(map ? '}' : ']');
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else {
            sb.append(v);
        }
    }
}
