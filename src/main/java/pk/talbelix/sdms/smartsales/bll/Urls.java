/*
 * Holds three server address prefixes; URL and Image_URL share one value, and BASE_URL appends
 * "api/" to it.
 */
package pk.talbelix.sdms.smartsales.bll;

public class Urls {

    public static final String BASE_URL = "https://app-server.example/webapi/api/";
    public static final String URL = "https://app-server.example/webapi/";
    public static final String Image_URL = "https://app-server.example/webapi/";

}
