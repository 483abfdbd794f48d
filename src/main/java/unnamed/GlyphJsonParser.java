/*
 * Reads one glyph object from a JSON reader and builds a Glyph from its character, size, width,
 * style, font family and shape list. Known keys map to indexes in KEY_NAMES, and unknown keys are
 * skipped along with their values. The nested data object is scanned for a shapes array, and each
 * element of that array is parsed by ParserUtils.parseContent. Fields that are absent keep their
 * defaults.
 */
package unnamed;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

public class GlyphJsonParser {
  public static final JsonReader.Options KEY_NAMES = JsonReader.Options.of(new String[] { "ch", "size", "w", "style", "fFamily", "data" });
  
  public static final JsonReader.Options SHAPES_KEY = JsonReader.Options.of(new String[] { "shapes" });
  
  public static Glyph parseGlyph(JsonReader reader, LottieComposition composition) throws EOFException, JsonException {
    String style = null;
    List<ShapeItem> shapes = new ArrayList<>();
    reader.beginObject();
    String fontFamily = null;
    char character = Character.MIN_VALUE;
    double width = 0.0D;
    double size = 0.0D;
    while (reader.hasNext()) {
      // Indexes follow KEY_NAMES: 0 ch, 1 size, 2 w, 3 style, 4 fFamily, 5 data.
      switch (reader.selectName(KEY_NAMES)) {
        default:
          reader.skipName();
          reader.skipValue();
          continue;
        case 5:
          reader.beginObject();
          while (reader.hasNext()) {
            switch (reader.selectName(SHAPES_KEY)) {
              default:
                reader.skipName();
                reader.skipValue();
                continue;
              // Only "shapes" leaves the inner switch and reaches the array parse; every other key
              // inside data is skipped.
              case 0:
                break;
            } 
            reader.beginArray();
            // Each element must parse to a ShapeItem, otherwise the cast throws
            // ClassCastException.
            while (reader.hasNext())
              shapes.add((ShapeItem) ParserUtils.parseContent(reader, composition)); 
            reader.endArray();
          } 
          reader.endObject();
          continue;
        case 4:
          fontFamily = reader.nextString();
          continue;
        case 3:
          style = reader.nextString();
          continue;
        case 2:
          width = reader.nextDouble();
          continue;
        case 1:
          size = reader.nextDouble();
          continue;
        case 0:
          break;
      } 
      // Only the first character is kept, so "AB" gives 'A'; an empty string throws
      // StringIndexOutOfBoundsException.
      character = reader.nextString().charAt(0);
    } 
    reader.endObject();
    return new Glyph(shapes, character, size, width, style, fontFamily);
  }
}
