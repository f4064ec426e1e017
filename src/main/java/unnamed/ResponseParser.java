/*
 * Turns the version file text into a JSON object. Text starting with "{" is parsed as JSON
 * directly; anything else goes to Android's pull parser, where readElement recurses once per
 * element. Every failure comes out as a JSONException, so callers handle a single exception type.
 */
package unnamed;

import android.util.Xml;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the version file (XML, or JSON) into JSON: each XML element with child elements becomes an
 * object, each other element its text. For example
 * &lt;update&gt;&lt;versionCode&gt;3&lt;/versionCode&gt;&lt;/update&gt; gives {"update":{"versionCode":"3"}}.
 */
public class ResponseParser {
    public final JSONObject json;

    public ResponseParser(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class Builder {
        public final String text;

        public Builder(String text) {
            // Null becomes "" and the text is trimmed first, so leading whitespace does not defeat
            // the "{" check.
            this.text = text == null ? "" : text.trim();
        }

        public ResponseParser build() throws JSONException {
            if (text.startsWith("{")) {
                return new ResponseParser(new JSONObject(text));
            }
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(text));
                JSONObject root = new JSONObject();
                // Skips any declaration and text before the root element; a document with no
                // element gives an empty object.
                while (parser.next() != XmlPullParser.START_TAG) {
                    if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                        return new ResponseParser(root);
                    }
                }
                // Only the root element is read; anything after its end tag is never looked at.
                root.put(parser.getName(), readElement(parser));
                return new ResponseParser(root);
            } catch (JSONException e) {
                throw e;
            } catch (Exception e) {
                throw new JSONException("bad version file: " + e.getMessage());
            }
        }

        public static Object readElement(XmlPullParser parser) throws Exception {
            JSONObject children = new JSONObject();
            StringBuilder text = new StringBuilder();
            int event;
            // Stops at this element's own end tag, because every nested start tag is consumed by
            // the recursive call up to its matching end.
            while ((event = parser.next()) != XmlPullParser.END_TAG) {
                if (event == XmlPullParser.START_TAG) {
                    // A repeated child name overwrites the earlier one: <a><b>1</b><b>2</b></a>
                    // gives {"b":"2"}.
                    children.put(parser.getName(), readElement(parser));
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                }
            }
            // An element with children drops its own text; a leaf gives its trimmed text, so <v> 3
            // </v> gives "3" and an empty element gives "".
            return children.length() > 0 ? children : text.toString().trim();
        }
    }
}
