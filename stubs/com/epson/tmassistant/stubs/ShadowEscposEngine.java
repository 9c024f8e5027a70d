package com.epson.tmassistant.stubs;

import android.util.Base64;

import com.epson.tmassistant.external.EscposEngineWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the native XML engine "escposengine" behind EscposEngineWrapper's
 * isSupportPrinterJNI and parseJNI (the native library is absent here). A model and area are
 * supported when the engine data file that the wrapper copies from the app's assets into its bundle
 * path (engine-models.txt: a model, then its areas, per line) names them. parseJNI turns print XML
 * (<epos-print> with <text>, <feed/> and <cut/>; as is or in base64) into ESC/POS: the text in the
 * area's character set, line feeds and a cut. XML it cannot read gives null.
 */
@Implements(EscposEngineWrapper.class)
public class ShadowEscposEngine {
    private static final Map<String, String> CHARSETS =
            Map.of("JP", "Shift_JIS", "SC", "GB18030", "TC", "Big5", "KO", "EUC-KR", "WW", "IBM437");
    @RealObject private EscposEngineWrapper wrapper;

    @Implementation
    protected boolean isSupportPrinterJNI(String model, String area) {
        try {
            return Files.readAllLines(Paths.get(wrapper.getBundlePath(), "engine-models.txt")).stream()
                    .map(line -> Arrays.asList(line.trim().split("\\s+")))
                    .anyMatch(words -> words.get(0).equals(model) && words.subList(1, words.size()).contains(area));
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected byte[] parseJNI(String data, String model, String area, String unit) {
        if (!isSupportPrinterJNI(model, area)) {
            return null;
        }
        try {
            String xml = data.trim().startsWith("<") ? data
                    : new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
            if (!root.getNodeName().equals("epos-print")) {
                return null;
            }
            Charset charset = Charset.forName(CHARSETS.get(area));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                switch (node.getNodeName()) {
                    case "text":
                        out.write(node.getTextContent().getBytes(charset));
                        break;
                    case "feed": // LF, or ESC d n for line="n"
                        String lines = ((Element) node).getAttribute("line");
                        out.write(lines.isEmpty() ? new byte[] {0x0a} : new byte[] {0x1b, 0x64, (byte) Integer.parseInt(lines)});
                        break;
                    case "cut": // GS V B 0: feed to the cutter and cut
                        out.write(new byte[] {0x1d, 0x56, 0x42, 0x00});
                        break;
                }
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
