/*
 * Splits a byte stream into RCC blocks. Each block is a 37-byte text header followed by a binary
 * payload, and the payload size comes from the header's hexadecimal length field. The constructor
 * scans past a fixed marker sequence and reads the first header. read then returns that header's
 * bytes and then the payload, and returns END_OF_RCC once the block is used up. next skips any
 * payload that is left and reads the following header, which must come directly after it with no
 * marker scan in between.
 */
package com.epson.epos2.printer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

class RccStream {
    /**
     * Serves both as read's end-of-block result and as the value InputStream.read returns at end
     * of stream, so one comparison covers both.
     */
    static public final int END_OF_RCC     = -1;
    static public final int HEADER_LENGTH  = 37;
    static public final int ID_ADDRESS     =  2;
    static public final int ID_LENGTH      =  5;
    static public final int ADDRESS_ADDRESS=  10;
    static public final int ADDRESS_LENGTH =  8;
    static public final int LENGTH_ADDRESS =  19;
    static public final int LENGTH_LENGTH  =  8;
    static public final int CRC32_ADDRESS  =  28;
    static public final int CRC32_LENGTH   =  8;
    
    // [0] [1] [2...6] [7] [10...17]   [18] [19...26] [27] [28...35] [36]
    // ESC GS   ID(5)   ;  Address(8)   ;   Length(8)  ;   CRC32(8)   }
    private static byte[] COMMAND_ENTER_LANGUAGE_RCC =
            {   0x1B, 0x01, 0x40, 0x45, 0x4A, 0x4C, 0x20, 0x45,
                0x4E, 0x54, 0x45, 0x52, 0x20, 0x4C, 0x41, 0x4E,
                0x47, 0x55, 0x41, 0x47, 0x45, 0x20, 0x3D, 0x20,
                0x52, 0x43, 0x43, 0x0D, 0x0A };

    private InputStream m_inputStream  = null;
    /**
     * Payload bytes of the current block not yet read or skipped.
     */
    private int         m_binaryRemain = 0;
    private byte[]      m_rccHeader    = new byte[ HEADER_LENGTH ];
    /**
     * Header bytes still to be returned by read before any payload; each successful readHeader
     * sets it to 37.
     */
    private int         m_headerOutputRemain = 0;

    
    public RccStream(InputStream inputstream) throws IOException {
        m_inputStream = new BufferedInputStream(inputstream);
        // readHeader expects the header to begin at the very next byte after the marker.
        if (!findFirstRccHeader()) {
            // no rcc was found in the given stream!
            throw new IOException();
        }    // set the input stream position to the first RCC begin!
        if (!readHeader()){
            // error: instream does not start with a valid RCC header!
            throw new IOException();
        }
    }

    private boolean findFirstRccHeader() {
        int  lineLength=COMMAND_ENTER_LANGUAGE_RCC.length;
        // Reads one byte at a time until every marker byte has matched in a row; a mismatch
        // restarts the match at index zero, and end of stream or a read error gives false.
        for (;;) {
          // start a possible match at the beginning.
          int inx=0;
          while(inx<lineLength) {
              try {
                int c = m_inputStream.read();
                if (c==END_OF_RCC) {return false;}
                byte b = (byte)(c&0xFF);
                if (b==COMMAND_ENTER_LANGUAGE_RCC[inx]) {inx++;}
                else {
                   // new match try.
                   break;}
              } catch (IOException e) {
                  e.printStackTrace();
                  return false;
              }
          }
          if ( inx>=lineLength) {
              // match found!
              return true;
          }
        }
    }
    
    private boolean readHeader() {
        int nextRead = 0;
        try {
            do {
                // read may return fewer bytes than asked, so filling resumes at nextRead until all
                // 37 bytes are in; end of stream part way through fails.
                int len = m_inputStream.read(m_rccHeader, nextRead, (HEADER_LENGTH-nextRead));
                if (len == (-1)) {
                    return false;
                }
                nextRead += len;
                // ... support the case, that, the header is fragmented!
            } while (nextRead < HEADER_LENGTH);
            // Checks the fixed delimiters from the layout comment: ESC GS at the start, ';' at 7,
            // 18 and 27, and '}' at 36.
            if (m_rccHeader[0] != 0x1B) {
                return false;
            } else if (m_rccHeader[1] != 0x1D) {
                return false;
            } else if (m_rccHeader[7] != 0x3B) {
                return false;
            } else if (m_rccHeader[18] != 0x3B) {
                return false;
            } else if (m_rccHeader[27] != 0x3B) {
                return false;
            } else if (m_rccHeader[36] != 0x7D) {
                return false;
            } else {
               m_headerOutputRemain = HEADER_LENGTH;
            }
            try {
                // The eight length characters are parsed as hex: "00000100" gives 256 payload
                // bytes, while a non-hex character or a value above 7FFFFFFF makes the header
                // invalid.
                m_binaryRemain = Integer.parseInt(
                        new String(Arrays.copyOfRange(m_rccHeader, LENGTH_ADDRESS, LENGTH_ADDRESS+LENGTH_LENGTH)), 16);
            } catch (NumberFormatException e ) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean next() {
        // skip the rest of the current RCC block and read the next RCC header!
        if (m_binaryRemain>0) {
            try {
                while (m_binaryRemain>0) {
                    // skip may skip nothing; a one-byte read then tells a stalled stream from end
                    // of stream, and end of stream makes next return false.
                    long skipped = m_inputStream.skip(m_binaryRemain);
                    if (skipped <= 0) {
                        if (m_inputStream.read() == END_OF_RCC) { m_binaryRemain = 0; return false; }
                        skipped = 1;
                    }
                    m_binaryRemain -= skipped;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return readHeader();
    }

    public int read(byte buffer[], int offset, int length) throws IOException {
        if (m_headerOutputRemain >0) {
            int wantread = (length < m_headerOutputRemain ? length : m_headerOutputRemain );

            System.arraycopy(m_rccHeader, 0, buffer, offset, wantread);

            m_headerOutputRemain -= wantread;
            return wantread;
        }
        if (m_binaryRemain>0) {
            // Capping at m_binaryRemain keeps a call from reading into the next block's header;
            // END_OF_RCC tells the caller to move on with next.
            int wantread = (m_binaryRemain<length?m_binaryRemain:length);
            int len = m_inputStream.read(buffer, offset, wantread);
            if (len == END_OF_RCC) { return END_OF_RCC;}
            m_binaryRemain -= len;
            return len;
        }
        return END_OF_RCC;
    }
    
    /**
     * Decodes header bytes 2 to 6 of the current block with the platform charset; returns null
     * only if building the string throws.
     */
    public String getRccUnitId() {
        String retval=null;
        try {
            retval = new String(Arrays.copyOfRange(m_rccHeader, ID_ADDRESS, ID_ADDRESS+ID_LENGTH));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * True once the payload is fully read or skipped, and right away for a zero length field.
     */
    public boolean isEofStream() {
        return (m_binaryRemain<=0);
    }
}
