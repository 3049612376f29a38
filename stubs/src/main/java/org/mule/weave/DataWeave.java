package org.mule.weave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the DataWeave runtime, which no registry serves. It runs only the part of DataWeave
 * that the plug-in's templates use: a header declaring {@code output application/xml} closed by
 * {@code ---}, a body that may omit the braces of its single key, objects with plain or quoted keys
 * and {@code @(...)} attributes, dynamic elements {@code (expr)}, string literals, {@code null},
 * {@code payload} and lambda parameters with {@code .} selectors, {@code ++} of strings and
 * {@code map} with a one-parameter lambda. The result is written as XML.
 */
public final class DataWeave {

  private DataWeave() {}

  /**
   * Runs the script with the given payload and gives the XML it writes.
   */
  public static String run(String script, Object payload) {
    // Only a header declaring XML output is accepted here, and the rest of the header is ignored;
    // DataWeave itself also writes JSON, CSV and other formats.
    String[] parts = script.split("(?m)^---\\s*$", 2);
    if (parts.length < 2 || !parts[0].contains("output application/xml")) {
      throw new IllegalArgumentException("The script must declare output application/xml before ---");
    }
    Parser parser = new Parser(parts[1]);
    Function<Map<String, Object>, Object> body = parser.body();
    parser.expectEnd();
    if (!(body.apply(Map.of("payload", payload)) instanceof Entries root) || root.size() != 1) {
      throw new IllegalArgumentException("XML output needs an object with one root key");
    }
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    write(root.get(0), "", xml);
    return xml.toString();
  }

  /**
   * An object's entries, in order.
   */
  private static final class Entries extends ArrayList<Entry> {
  }

  private record Entry(String key, Map<String, Object> attributes, Object value) {
  }

  private static void write(Entry entry, String indent, StringBuilder xml) {
    xml.append(indent).append('<').append(entry.key());
    entry.attributes().forEach((name, value) -> {
      if (value != null) {
        xml.append(' ').append(name).append("=\"").append(escape(text(value))).append('"');
      }
    });
    if (entry.value() == null || entry.value() instanceof Entries children && children.isEmpty()) {
      xml.append("/>\n");
    } else if (entry.value() instanceof Entries children) {
      xml.append(">\n");
      children.forEach(child -> write(child, indent + "  ", xml));
      xml.append(indent).append("</").append(entry.key()).append(">\n");
    } else {
      xml.append('>').append(escape(text(entry.value()))).append("</").append(entry.key()).append(">\n");
    }
  }

  private static String text(Object value) {
    if (value instanceof Entries || value instanceof List || value instanceof Map) {
      throw new IllegalArgumentException("Cannot write " + value + " as XML text");
    }
    return String.valueOf(value);
  }

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /**
   * A selector on anything but a map throws in this stub, whereas DataWeave applies a selector on
   * an array to each element and gives the array of results.
   */
  private static Object select(Object target, String name) {
    if (target == null) {
      return null;
    }
    if (target instanceof Map<?, ?> map) {
      return map.get(name);
    }
    throw new IllegalArgumentException("Cannot select " + name + " from " + target);
  }

  /**
   * Only two strings can be joined here; DataWeave's ++ also concatenates arrays and objects.
   */
  private static Object concat(Object left, Object right) {
    if (left instanceof String first && right instanceof String second) {
      return first + second;
    }
    throw new IllegalArgumentException("Cannot ++ " + left + " and " + right);
  }

  private static void splice(Object value, Entries into) {
    if (value instanceof Entries entries) {
      into.addAll(entries);
    } else if (value instanceof List<?> items) {
      items.forEach(item -> splice(item, into));
    } else if (value != null) {
      throw new IllegalArgumentException("A dynamic element must be an object, not " + value);
    }
  }

  /**
   * Reads the body of a script into functions of the variables in scope.
   */
  private static final class Parser {

    private final String text;
    private int position;

    Parser(String text) {
      this.text = text;
    }

    /**
     * An expression, or a single key and value written without the braces of their object.
     */
    Function<Map<String, Object>, Object> body() {
      skipSpace();
      if (!peekQuote() && !text.startsWith("{", position)) {
        int start = position;
        identifier();
        boolean entry = accept("@(") || accept(":");
        position = start;
        if (entry) {
          Function<Map<String, Object>, Entries> single = entry();
          return single::apply;
        }
      }
      return expression();
    }

    Function<Map<String, Object>, Object> expression() {
      Function<Map<String, Object>, Object> left = mapExpression();
      while (accept("++")) {
        Function<Map<String, Object>, Object> first = left;
        Function<Map<String, Object>, Object> second = mapExpression();
        left = scope -> concat(first.apply(scope), second.apply(scope));
      }
      return left;
    }

    /**
     * The lambda here takes exactly one named parameter, so DataWeave's index parameter and its $
     * shorthand are not accepted.
     */
    private Function<Map<String, Object>, Object> mapExpression() {
      Function<Map<String, Object>, Object> left = selection();
      while (acceptWord("map")) {
        expect("(");
        String parameter = identifier();
        expect(")");
        expect("->");
        Function<Map<String, Object>, Object> items = left;
        Function<Map<String, Object>, Object> body = expression();
        left = scope -> {
          // Any value that is not a list gives null here, whereas DataWeave accepts only an array
          // or null on the left of map and reports an error for anything else.
          if (!(items.apply(scope) instanceof List<?> list)) {
            return null;
          }
          List<Object> mapped = new ArrayList<>();
          for (Object item : list) {
            Map<String, Object> inner = new HashMap<>(scope);
            inner.put(parameter, item);
            mapped.add(body.apply(inner));
          }
          return mapped;
        };
      }
      return left;
    }

    private Function<Map<String, Object>, Object> selection() {
      Function<Map<String, Object>, Object> target = primary();
      while (accept(".")) {
        Function<Map<String, Object>, Object> from = target;
        String name = identifier();
        target = scope -> select(from.apply(scope), name);
      }
      return target;
    }

    private Function<Map<String, Object>, Object> primary() {
      skipSpace();
      if (peekQuote()) {
        String literal = string();
        return scope -> literal;
      }
      if (accept("{")) {
        return object();
      }
      String name = identifier();
      if (name.equals("null")) {
        return scope -> null;
      }
      return scope -> {
        if (!scope.containsKey(name)) {
          throw new IllegalArgumentException("Unknown variable " + name);
        }
        return scope.get(name);
      };
    }

    private Function<Map<String, Object>, Object> object() {
      List<Function<Map<String, Object>, Entries>> parts = new ArrayList<>();
      if (!accept("}")) {
        do {
          parts.add(entry());
        } while (accept(","));
        expect("}");
      }
      return scope -> {
        Entries entries = new Entries();
        parts.forEach(part -> entries.addAll(part.apply(scope)));
        return entries;
      };
    }

    private Function<Map<String, Object>, Entries> entry() {
      if (accept("(")) {
        Function<Map<String, Object>, Object> dynamic = expression();
        expect(")");
        return scope -> {
          Entries entries = new Entries();
          splice(dynamic.apply(scope), entries);
          return entries;
        };
      }
      String key = key();
      Map<String, Function<Map<String, Object>, Object>> attributes = new LinkedHashMap<>();
      if (accept("@(")) {
        if (!accept(")")) {
          do {
            String name = key();
            expect(":");
            attributes.put(name, expression());
          } while (accept(","));
          expect(")");
        }
      }
      expect(":");
      Function<Map<String, Object>, Object> value = expression();
      return scope -> {
        Map<String, Object> evaluated = new LinkedHashMap<>();
        attributes.forEach((name, attribute) -> evaluated.put(name, attribute.apply(scope)));
        Entries entries = new Entries();
        entries.add(new Entry(key, evaluated, value.apply(scope)));
        return entries;
      };
    }

    private String key() {
      skipSpace();
      return peekQuote() ? string() : identifier();
    }

    private boolean peekQuote() {
      return text.startsWith("\"", position);
    }

    /**
     * Only double-quoted strings are read, and a backslash keeps the next character as it is, so
     * \n gives n; DataWeave also has single-quoted strings, interpolation and escapes such as \n
     * for a newline.
     */
    private String string() {
      position++;
      StringBuilder value = new StringBuilder();
      while (position < text.length() && text.charAt(position) != '"') {
        char c = text.charAt(position++);
        value.append(c == '\\' && position < text.length() ? text.charAt(position++) : c);
      }
      expect("\"");
      return value.toString();
    }

    private String identifier() {
      skipSpace();
      int start = position;
      while (position < text.length()
          && (Character.isLetter(text.charAt(position)) || text.charAt(position) == '_'
              || position > start && Character.isDigit(text.charAt(position)))) {
        position++;
      }
      if (start == position) {
        throw error("a name");
      }
      return text.substring(start, position);
    }

    private boolean acceptWord(String word) {
      skipSpace();
      int end = position + word.length();
      if (text.startsWith(word, position) && (end == text.length() || !Character.isLetterOrDigit(text.charAt(end)))) {
        position = end;
        return true;
      }
      return false;
    }

    private boolean accept(String symbol) {
      skipSpace();
      if (text.startsWith(symbol, position)) {
        position += symbol.length();
        return true;
      }
      return false;
    }

    private void expect(String symbol) {
      if (!accept(symbol)) {
        throw error("'" + symbol + "'");
      }
    }

    void expectEnd() {
      skipSpace();
      if (position < text.length()) {
        throw error("the end of the script");
      }
    }

    private void skipSpace() {
      while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
        position++;
      }
    }

    private IllegalArgumentException error(String expected) {
      return new IllegalArgumentException("Expected " + expected + " at offset " + position + " of the script body");
    }
  }
}
