// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.collections.JSONParser and its nested
// JSONGenerator (not served by any registry). A small hand-written JSON reader and writer: objects keep the
// document's key order (LinkedHashMap), arrays become ArrayList, both mutable; numbers become Integer, Long or
// Double (a number with a fraction or exponent is always a Double, and the generator always writes doubles with
// a '.' or exponent), so values round-trip with their classes.
package anywheresoftware.b4a.objects.collections;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;

import anywheresoftware.b4a.AbsObjectWrapper;

public class JSONParser {
    private String text;
    private int pos;

    public void Initialize(String text) {
        this.text = text == null ? "" : text;
        this.pos = 0;
        if (this.text.startsWith("\uFEFF"))
            pos = 1;
    }

    /** Parses a top-level JSON object into an initialized Map. */
    public Map NextObject() throws JSONException {
        skipWs();
        if (peek() != '{')
            throw error("A JSONObject text must begin with '{'");
        Map m = new Map();
        m.setObject((java.util.Map<?, ?>) readValue());
        return m;
    }

    /** Parses a top-level JSON array into an initialized List. */
    public List NextArray() throws JSONException {
        skipWs();
        if (peek() != '[')
            throw error("A JSONArray text must begin with '['");
        List l = new List();
        l.setObject((java.util.List<?>) readValue());
        return l;
    }

    // ------------------------------------------------------------------ reader

    private JSONException error(String msg) {
        return new JSONException(msg + " at character " + pos);
    }

    private char peek() {
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private void skipWs() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;
    }

    /**
     * Only strict JSON is read here. Unquoted or single-quoted strings, comments, and '=' or ';'
     * separators all throw in this stub, while the org.json tokener on Android, which the B4A
     * parser reads through, accepts them.
     */
    private Object readValue() throws JSONException {
        skipWs();
        if (pos >= text.length())
            throw error("Unexpected end of input");
        char c = text.charAt(pos);
        switch (c) {
            case '{': return readObject();
            case '[': return readArray();
            case '"': return readString();
            case 't': expectWord("true"); return Boolean.TRUE;
            case 'f': expectWord("false"); return Boolean.FALSE;
            case 'n': expectWord("null"); return null;
            default:
                if (c == '-' || (c >= '0' && c <= '9'))
                    return readNumber();
                throw error("Unexpected character '" + c + "'");
        }
    }

    private void expectWord(String w) throws JSONException {
        if (!text.startsWith(w, pos))
            throw error("Expected " + w);
        pos += w.length();
    }

    private java.util.Map<String, Object> readObject() throws JSONException {
        LinkedHashMap<String, Object> m = new LinkedHashMap<String, Object>();
        pos++; // {
        skipWs();
        if (peek() == '}') {
            pos++;
            return m;
        }
        while (true) {
            skipWs();
            if (peek() != '"')
                throw error("Expected a quoted key");
            String key = readString();
            skipWs();
            if (peek() != ':')
                throw error("Expected ':' after a key");
            pos++;
            m.put(key, readValue());
            skipWs();
            char c = peek();
            pos++;
            if (c == ',')
                continue;
            if (c == '}')
                return m;
            pos--;
            throw error("Expected ',' or '}'");
        }
    }

    private java.util.List<Object> readArray() throws JSONException {
        ArrayList<Object> l = new ArrayList<Object>();
        pos++; // [
        skipWs();
        if (peek() == ']') {
            pos++;
            return l;
        }
        while (true) {
            l.add(readValue());
            skipWs();
            char c = peek();
            pos++;
            if (c == ',')
                continue;
            if (c == ']')
                return l;
            pos--;
            throw error("Expected ',' or ']'");
        }
    }

    private String readString() throws JSONException {
        pos++; // opening quote
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos >= text.length())
                throw error("Unterminated string");
            char c = text.charAt(pos++);
            if (c == '"')
                return sb.toString();
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (pos >= text.length())
                throw error("Unterminated escape");
            char e = text.charAt(pos++);
            switch (e) {
                case '"': sb.append('"'); break;
                case '\\': sb.append('\\'); break;
                case '/': sb.append('/'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'u':
                    if (pos + 4 > text.length())
                        throw error("Bad unicode escape");
                    try {
                        sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    } catch (NumberFormatException ex) {
                        throw error("Bad unicode escape");
                    }
                    pos += 4;
                    break;
                default:
                    throw error("Bad escape '\\" + e + "'");
            }
        }
    }

    private Object readNumber() throws JSONException {
        int start = pos;
        boolean decimal = false;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if ((c >= '0' && c <= '9') || c == '-' || c == '+')
                pos++;
            else if (c == '.' || c == 'e' || c == 'E') {
                decimal = true;
                pos++;
            } else
                break;
        }
        String s = text.substring(start, pos);
        try {
            if (!decimal) {
                long l = Long.parseLong(s);
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
                    return Integer.valueOf((int) l);
                return Long.valueOf(l);
            }
        } catch (NumberFormatException tooBig) {
            // falls through to a double
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException ex) {
            throw error("Bad number '" + s + "'");
        }
    }

    // ------------------------------------------------------------------ writer

    /** Writes compact JSON of a Map (nested java.util.Map/List, wrapped Map/List, strings, numbers, booleans, null). */
    public static class JSONGenerator {
        private Map map;

        public void Initialize(Map map) {
            this.map = map;
        }

        public String ToString() {
            StringBuilder sb = new StringBuilder();
            write(sb, map);
            return sb.toString();
        }

        @SuppressWarnings("rawtypes")
        private static void write(StringBuilder sb, Object o) {
            if (o instanceof AbsObjectWrapper)
                o = ((AbsObjectWrapper) o).IsInitialized() ? ((AbsObjectWrapper) o).getObject() : null;
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Boolean) {
                sb.append(o.toString());
            } else if (o instanceof Double || o instanceof Float) {
                sb.append(doubleToString(((Number) o).doubleValue()));
            } else if (o instanceof Number) {
                sb.append(o.toString());
            } else if (o instanceof java.util.Map) {
                sb.append('{');
                boolean first = true;
                for (Object e : ((java.util.Map) o).entrySet()) {
                    java.util.Map.Entry en = (java.util.Map.Entry) e;
                    if (!first)
                        sb.append(',');
                    first = false;
                    quote(sb, String.valueOf(en.getKey()));
                    sb.append(':');
                    write(sb, en.getValue());
                }
                sb.append('}');
            } else if (o instanceof Iterable) {
                sb.append('[');
                boolean first = true;
                for (Object v : (Iterable) o) {
                    if (!first)
                        sb.append(',');
                    first = false;
                    write(sb, v);
                }
                sb.append(']');
            } else if (o.getClass().isArray()) {
                sb.append('[');
                int n = java.lang.reflect.Array.getLength(o);
                for (int i = 0; i < n; i++) {
                    if (i > 0)
                        sb.append(',');
                    write(sb, java.lang.reflect.Array.get(o, i));
                }
                sb.append(']');
            } else {
                quote(sb, o.toString());
            }
        }

        /** Always keeps a '.' or an exponent so the value is read back as a Double. */
        private static String doubleToString(double d) {
            // A whole double such as 5.0 is written as "5.0" here, so it reads back as a Double.
            // org.json, which the B4A generator writes through, prints it as 5, which reads back
            // as an Integer. NaN and infinities become null here, where org.json throws a
            // JSONException.
            if (Double.isNaN(d) || Double.isInfinite(d))
                return "null";
            double a = Math.abs(d);
            if (d == Math.rint(d) && a < 1e15)
                return Long.toString((long) d) + ".0";
            String s = Double.toString(d);
            if (s.indexOf('E') >= 0 && a >= 1e-6 && a < 1e15) {
                s = new BigDecimal(s).toPlainString();
                if (s.indexOf('.') < 0)
                    s += ".0";
            }
            return s;
        }

        private static void quote(StringBuilder sb, String s) {
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // A '/' is copied as it is here, while Android's org.json writer escapes it as
                // "\/".
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    case '\b': sb.append("\\b"); break;
                    case '\f': sb.append("\\f"); break;
                    default:
                        if (c < 0x20 || c == '\u2028' || c == '\u2029')
                            sb.append(String.format("\\u%04x", (int) c));
                        else
                            sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
