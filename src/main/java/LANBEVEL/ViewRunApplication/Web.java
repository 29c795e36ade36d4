/*
 * Opens an address in the desktop's default browser, either as an http page or as a map query. Any
 * failure only prints its stack trace.
 */
package LANBEVEL.ViewRunApplication;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class Web {
     public void openMap(String geoloc){
        String[] geolocSplit = geoloc.split(" ");
        if(geoloc.length() > 0) {
           try {
                // Takes the first two space-separated parts, so "41.3°N 2.1°E" gives loc:41.3+2.1.
                URI uri = new URI("http://maps.google.com/maps?z=13&t=m&q=loc:" + geolocSplit[0].replace("°N", "") + "+" + geolocSplit[1].replace("°E", ""));

                Desktop.getDesktop().browse(uri);
            } catch (URISyntaxException | IOException ex) {
               ex.printStackTrace();
            }
           
        }
    }

    public void openWebPage(String pageWeb){
         try {
                URI uri = new URI("http://" + pageWeb);

                Desktop.getDesktop().browse(uri);
            } catch (URISyntaxException | IOException ex) {
                ex.printStackTrace();
            }

    }
}
