/*
 * Parses a text header that ends at the first form-feed byte into numbered values grouped by
 * section tag. analyze collects bytes up to the form feed and drops carriage returns.
 * analyzeByteArray decodes those bytes as US-ASCII and splits them into lines. A "[tag]" line
 * selects the current section, and each following line such as 1.2 = "text" is stored by
 * putElement in a tree under that tag. The get and getChildren methods walk that tree by a dotted
 * or int path and return "", 0 or an empty array when a tag or number is absent.
 */
package com.epson.epos2.printer;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

class RcxHeaderAnalyzer {
    /**
     * One tree node: its quoted value and its children keyed by number, kept in ascending key
     * order by the TreeMap.
     */
    private class Element {
        public String element = "";
        public Map<Integer, Element> children = new TreeMap<Integer, Element>();
    }

    /**
     * CR bytes are dropped so CRLF lines split cleanly on LF; FF marks the end of the header text.
     */
    static final byte CR = 0x0D;
    static final byte FF = 0x0C;

    /**
     * True only when a form feed was reached before end of stream and the collected text decoded.
     */
    private boolean m_valid       = false;
    // tag -> numbered element path (e.g. "1.2 = \"value\"")
    private Map<String, Map<Integer, Element>> m_elementTree;

    /**
     * If the file cannot be opened, the tree stays empty and valid() stays false.
     */
    public RcxHeaderAnalyzer(String filename) {
        m_elementTree = new TreeMap<String, Map<Integer, Element>>();
        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        m_valid = analyze(inputStream);

        try {
            inputStream.close();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes bytes only up to and including the form feed, and leaves the caller's stream open.
     */
    public RcxHeaderAnalyzer(InputStream inputStream) {
        m_elementTree = new TreeMap<String, Map<Integer, Element>>();

        m_valid = analyze(inputStream);
    }

    /**
     * A tag line is '[' and ']' with only blanks or tabs outside them. For "  [Info] ", inx stops
     * at 2 and lastInx at 7, so the tag is substring(3, 7) = "Info"; "[]" and lines with no
     * brackets are not tags.
     */
    private Pair<Boolean, String> enumTag(String line) {
        int inx = 0;
        int lastInx = line.length()-1;
        Boolean tagFound = false;
        while(inx < line.length()) {
            char c = line.charAt(inx);
            if ((c==' ') || (c=='\t')) {}
            else if (c == '[') {
                break;
            }
            else {
                return new Pair<Boolean, String>(tagFound, "");
            }
            inx++;
        }
        while(lastInx >= 0) {
            char c = line.charAt(lastInx);
            if ((c==' ') || (c=='\t')) {}
            else if (c == ']') {
                break;
            }
            else {
                return new Pair<Boolean, String>(tagFound, "");
            }
            lastInx--;
        }
        ++inx;
        if (inx >= lastInx) {
            return new Pair<Boolean, String>(tagFound, "");
        }
        tagFound = true;

        return new Pair<Boolean, String>(tagFound, line.substring(inx, lastInx));
    }

    /**
     * Parses lines of the form 1.2 = "value". Digits build each number, '.' closes one number and
     * '=' closes the last, and blanks are ignored, so "1 2=" means 12. Any other character, a
     * missing '=' or a missing opening quote rejects the line, and analyzeByteArray ignores that
     * result.
     */
    private boolean putElement(String tag, String line) {
        int inx = 0;
        LinkedList<Integer> numberPath = new LinkedList<Integer>();

        int currentNumber = 0;
        while(inx < line.length()) {
            char c = line.charAt(inx);
            if ( (c==' ') || (c=='\t') ) {
                // blanks are ignored
            } else if ( Character.isDigit(c) ) {
                    currentNumber *= 10;
                    currentNumber += c - '0';
            } else if ( c == '.' ) {
                numberPath.addLast(Integer.valueOf(currentNumber));
                currentNumber   = 0;
            } else if ( c == '=' ) {
                numberPath.addLast(Integer.valueOf(currentNumber));
                ++inx;
                break;
            } else  {
                return false;
            }
            ++inx;
        }
        if ( numberPath.isEmpty() ) {
            return false;
        }
        if ( inx >= line.length() ) {
            return false;
        }
        while(inx < line.length()) {
            char c = line.charAt(inx);
            if ( (c==' ') || (c=='\t') ) {
                ++inx;
                continue;
            } else if (c == '"') {
                ++inx;
                break;
            } else {
                return false;
            }
        }
        if (inx >= line.length()) {
            return false;
        }
        String value = "";
        boolean scanEscape = false;
        // A backslash makes the next character literal, so a"b is read from "a\"b". A missing
        // closing quote lets the value run to the end of the line, and text after the closing
        // quote is ignored.
        while(inx < line.length()) {
            char c = line.charAt(inx);
            if (scanEscape) {
                scanEscape = false;
                value += c;
                ++inx;
                continue;
            } else {
                if (c=='\\') {scanEscape=true; ++inx; continue;}
                if (c=='"') {break;}
                value += c;
                ++inx;
            }
        }
        if (!m_elementTree.containsKey(tag)) {
            m_elementTree.put(tag, new TreeMap<Integer, Element>());
        }

        Map<Integer, Element> currentElements = m_elementTree.get(tag);
        Element currentElement = null;

        // Walks the number path and creates any missing node with an empty value, so [1,2] also
        // creates node 1 under the tag. Only the last node gets the value, and a repeated path
        // keeps the later value.
        do {
            int number = numberPath.getFirst();
            numberPath.removeFirst();
            if (!currentElements.containsKey(number)) {
                currentElement = new Element();
                currentElements.put(Integer.valueOf(number), currentElement);
            } else {
                currentElement = currentElements.get(number);
            }
            currentElements = currentElements.get(number).children;
        } while(!numberPath.isEmpty());
        currentElement.element = value;
        return true;
    }

    private boolean analyzeByteArray(byte[] data) {
        String line;
        String tagName=null;
        try {
            line = new String(data, "US-ASCII");
            // Lines before the first tag line are skipped, and a tag that appears again adds to
            // its existing map.
            String[] lines = line.split("\n");

            for (int inx=0; inx < lines.length; ++inx) {
                String l = lines[inx];
                Pair<Boolean, String> tagLine = enumTag(l);
                if (tagLine.first) {
                    tagName = tagLine.second;
                } else {
                    if (tagName==null) {
                        // value line before the first tag...
                    } else {
                        putElement(tagName, l);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        } catch (java.lang.OutOfMemoryError ex) {
            return false;
        }
        return true;
    }

    /**
     * Returns analyzeByteArray's result only when a form feed is found; end of stream, a read
     * error or running out of memory gives false.
     */
    private boolean analyze(InputStream inputStream) {
        boolean finished = false;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                while(!finished) {
                    int c = inputStream.read();
                    if (c==(-1)) {
                        finished = true;
                        m_valid = false;
                    } else {
                        byte b = (byte) (c&0xFF);
                        if (b==FF) {
                            finished=true;
                            return analyzeByteArray( byteArrayOutputStream.toByteArray() );
                        } else {
                            if (b==CR) {} else {
                                byteArrayOutputStream.write(c);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                m_valid = false;
            }
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (java.lang.OutOfMemoryError ex) {
            m_valid = false;
        };
        return false;
    }

    public boolean valid() {
        return m_valid;
    }

    /**
     * Turns "1.2" into the path [1,2]; any segment that is not an int, including an empty one,
     * gives "".
     */
    public String get(String tagName, String itemSpec) {
        String[] s = itemSpec.split("\\.");

        // split returns no parts for a spec such as ".", so the whole spec is parsed instead, and
        // that parse fails.
        if (s.length==0) {
            s = new String[1];
            s[0] = itemSpec;
        }

        int[] path = new int[s.length];
        for (int inx=0; inx < s.length; ++inx) {
            try {
                path[inx] = Integer.parseInt(s[inx]);
            } catch (NumberFormatException ex) {
                return "";
            }
        }
        return get(tagName, path);
    }

    /**
     * current is assigned only inside the loop, so path needs at least one number; the string
     * overload always passes at least one. An intermediate node that was created with no value of
     * its own returns "".
     */
    public String get(String tagName, int[] path) {
        if (!m_elementTree.containsKey(tagName)) {
            return "";
        }
        Map<Integer, Element> itchildren = m_elementTree.get(tagName);
        Element current  = null;
        for  (int inx=0; inx<path.length; inx++) {
            if (itchildren.containsKey(Integer.valueOf(path[inx]))) {
                current   = itchildren.get(Integer.valueOf(path[inx]));
                itchildren = itchildren.get(Integer.valueOf(path[inx])).children;
            } else {
                return "";
            }
        }
        return current.element;
    }

    public int getChildrenSize(String tagName, String itemSpec) {
        String[] s = itemSpec.split("\\.");

        if (s.length==0) {
            s = new String[1];
            s[0] = itemSpec;
        }

        int[] path = new int[s.length];
        for (int inx=0; inx < s.length; ++inx) {
            try {
                path[inx] = Integer.parseInt(s[inx]);
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
        return getChildrenSize(tagName, path);
    }

    public int getChildrenSize(String tagName, int[] path) {
        if (!m_elementTree.containsKey(tagName)) {
            return 0;
        }
        Map<Integer, Element> itchildren = m_elementTree.get(tagName);
        Element current  = null;
        for  (int inx=0; inx<path.length; inx++) {
            if (itchildren.containsKey(Integer.valueOf(path[inx]))) {
                current   = itchildren.get(Integer.valueOf(path[inx]));
                itchildren = itchildren.get(Integer.valueOf(path[inx])).children;
            } else {
                return 0;
            }
        }
        return current.children.size();
    }

    public int[] getChildrenKeys(String tagName, String itemSpec) {
        String[] s = itemSpec.split("\\.");

        if (s.length==0) {
            s = new String[1];
            s[0] = itemSpec;
        }

        int[] path = new int[s.length];
        for (int inx=0; inx < s.length; ++inx) {
            try {
                path[inx] = Integer.parseInt(s[inx]);
            } catch (NumberFormatException ex) {
                return new int[0];
            }
        }
        return getChildrenKeys(tagName, path);
    }

    public int[] getChildrenKeys(String tagName, int[] path) {
        if (!m_elementTree.containsKey(tagName)) {
            return new int[0];
        }
        Map<Integer, Element>  itchildren = m_elementTree.get(tagName);
        Element  current              = null;
        for  (int inx=0; inx<path.length; inx++) {
          if (itchildren.containsKey(Integer.valueOf(path[inx]))) {
              current   = itchildren.get(Integer.valueOf(path[inx]));
              itchildren = itchildren.get(Integer.valueOf(path[inx])).children;
          } else {
              return new int[0];
          }
        }
        int[] retval = new int[current.children.size()];
        int inx = 0;
        for (Iterator<Integer> itkeys = current.children.keySet().iterator(); itkeys.hasNext();) {
            retval[inx] =  itkeys.next().intValue();
            ++inx;
        }
        return retval;
    }
}
