package gateway;

/**
 * The demo screens' file download with check ({@code common/file/sdownload.do?fileName=}): the
 * named file of data/files, sent with its length, which the client checks against what it gets.
 */
final class DemoEndpoints {
    static final String CHECKED_DOWNLOAD_PATH = "common/file/sdownload.do";

    private DemoEndpoints() {
    }

    static void register(GatewayServer server) {
        server.registerDownload(CHECKED_DOWNLOAD_PATH);
    }
}
