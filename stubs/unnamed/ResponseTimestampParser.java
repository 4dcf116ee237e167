// Stand-in for the data-transport library's reply parser.
package unnamed;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Reader;

public class ResponseTimestampParser {
    public final long nextRequestMillis;

    private ResponseTimestampParser(long nextRequestMillis) {
        this.nextRequestMillis = nextRequestMillis;
    }

    /**
     * Reads nextRequestWaitMillis, a number or a numeric string, from the reply's JSON object.
     */
    public static ResponseTimestampParser parse(Reader reader) throws IOException {
        JsonReader json = new JsonReader(reader);
        json.beginObject();
        while (json.hasNext()) {
            if (json.nextName().equals("nextRequestWaitMillis")) {
                return new ResponseTimestampParser(json.nextLong());
            }
            json.skipValue();
        }
        throw new IOException("Response is missing nextRequestWaitMillis");
    }
}
