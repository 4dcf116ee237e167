// Stand-in for the data-transport library's backend response.
package unnamed;

import java.net.URL;

public class BackendResponse {
    public final int status;
    public final URL redirect;
    public final long nextRequestMillis;
    public final String nid;

    public BackendResponse(int status, URL redirect, long nextRequestMillis, String nid) {
        this.status = status;
        this.redirect = redirect;
        this.nextRequestMillis = nextRequestMillis;
        this.nid = nid;
    }
}
