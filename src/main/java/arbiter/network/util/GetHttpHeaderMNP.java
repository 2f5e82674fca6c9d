package arbiter.network.util;

/**
 * The GET of the MNP search; it works as GetHttpHeader does.
 */
public class GetHttpHeaderMNP extends GetHttpHeader {

    public GetHttpHeaderMNP(String url, Responsable responsable) {
        super(url, responsable);
    }
}
