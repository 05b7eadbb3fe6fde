/*
 * Stand-in for Android's charset aliases: Android resolves "windows_1252", "UTF_8" and
 * "windows_1256", which ContentExtractor passes; the JVM does not. Maps them to the JVM's
 * charsets (registered in META-INF/services).
 */
package standin;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

public class AndroidCharsets extends CharsetProvider {

    @Override
    public Charset charsetForName(String name) {
        switch (name) {
            case "windows_1252":
                return Charset.forName("windows-1252");
            case "UTF_8":
                return Charset.forName("UTF-8");
            case "windows_1256":
                return Charset.forName("windows-1256");
            default:
                return null;
        }
    }

    @Override
    public Iterator<Charset> charsets() {
        return Collections.emptyIterator();
    }
}
