/*
 * Turns a firmware container into a plain payload in three steps that callers run in order.
 * efxToZip skips past a UTF-16LE marker and copies the single-entry zip that follows it.
 * zipToCtyptedRcx inflates that entry, and cryptedRcxToRcx decrypts the result with AES-CBC. The
 * zip copy walks the local header, the stored data, one central directory record and the end
 * record by fixed little-endian field offsets rather than parsing the whole archive. Decryption
 * builds its password from a file name, which getUnzippedFilename can read from the same zip, and
 * builds key and IV from that password plus a salt read from the encrypted data.
 */
package com.epson.epos2.printer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class extracts an rcx file from an efx file.
 * The method <code>efxToZip</code> extracts the zip archive, <code>zipToCtyptedRcx</code> takes
 * the crypted rcx file out of it and <code>cryptedRcxToRcx</code> decrypts it.
 */

class EfxExtractor
{
    /**
     * Private, because every member is static and the class only groups these steps.
     */
    private EfxExtractor()
    {
        
    }
    
    /**
     * will search the data stream for the beginning of the zip archive. it reads everything up to 
     * the start.
     * @param in the data stream with all the data
     * @return true if either the start of the zip is found or we reached the end of the stream. 
     * false only on IOException
     */
    private static boolean findZipStart(InputStream in)
    {
        int currentByte;
        // Counts how many leading marker bytes have matched in a row; reaching DSC_PDATA.length
        // means the whole marker was seen.
        int dataBytePos = 0; //position inside the DSC_PDATA sequence
        
        try
        {
            while((currentByte = in.read()) != -1)
            {
                // Masking and casting to byte lets the int from read() compare with the signed
                // marker entries; the zero high bytes of the UTF-16LE text must match too.
                if((byte)(currentByte & 0xff) == DSC_PDATA[dataBytePos])
                {
                    dataBytePos++;
                    if(dataBytePos >= DSC_PDATA.length)
                    {
                        // Returns with the stream on the first byte after the marker, where the
                        // zip data begins; the marker itself is never written to the output.
                        return true;
                    }
                }
                else
                {
                    // A mismatch restarts matching from the first marker byte.
                    dataBytePos = 0;
                }
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return false;
        }

        // Reaching the end of the stream without the marker also yields true; the next header read
        // then gets -1 and returns an empty array, so efxToZip still fails.
        return true;
    }
    
    /**
     * reads the local file header from the stream 'in' and returns it. the header is also
     * copied to the stream 'out'.
     * @param in the stream positioned at the local file header
     * @param out the stream the header is copied to
     * @return the header bytes, or an empty array if something goes wrong
     */
    private static byte[] getLocalFileHeaderWithCopying(InputStream in, OutputStream out)
    {
        // The header is gathered here first and written to out only once it is complete, so a
        // truncated header leaves out untouched.
        ByteArrayOutputStream LocalFileHeaderStream = new ByteArrayOutputStream();
        
        byte[] LocalFileHeader;
        int currentByte;
        
        try
        {
            // Reads the 26 fixed bytes before the name-length field: signature, version, flags,
            // method, time, date, CRC and both sizes, so the compressed size at offset 18 ends up
            // in the returned array.
            for (int i = 0; i < LocalFile_filenameLengthOffset; i++)
            {
                currentByte = in.read();
                if(currentByte == -1)
                {
                    LocalFileHeaderStream.close();
                    // Any short read returns an empty array, which efxToZip treats as failure.
                    return new byte[0];
                }
                LocalFileHeaderStream.write(currentByte);
            }
            long fileNameLength = 0;
            for (int i = 0; i < LocalFile_filenameLengthLength; i++)
            {
                currentByte = in.read();
                if(currentByte == -1)
                {
                    LocalFileHeaderStream.close();
                    return new byte[0];
                }
                LocalFileHeaderStream.write(currentByte);
                // Little-endian: byte i is shifted by 8 * i, so the bytes 0x0C 0x00 give a name
                // length of 12.
                fileNameLength += (long)(((currentByte & 0xff) << (i * 8)));
            }
            long extraFieldLength = 0;
            for (int i = 0; i < LocalFile_expandedFieldLengthLength; i++)
            {
                currentByte = in.read();
                if(currentByte == -1)
                {
                    LocalFileHeaderStream.close();
                    return new byte[0];
                }
                LocalFileHeaderStream.write(currentByte);
                extraFieldLength += (long)(((currentByte & 0xff) << (i * 8)));
            }
            // The name and the extra field follow the two length fields directly, so after this
            // loop the stream sits on the entry's data.
            for (long i = 0; i < fileNameLength + extraFieldLength; i++)
            {
                currentByte = in.read();
                if(currentByte == -1)
                {
                    LocalFileHeaderStream.close();
                    return new byte[0];
                }
                LocalFileHeaderStream.write(currentByte);
            }
            
            LocalFileHeader = LocalFileHeaderStream.toByteArray();
            LocalFileHeaderStream.close();
            out.write(LocalFileHeader);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            try
            {
                LocalFileHeaderStream.close();
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }
            return new byte[0];
        }
        
        return LocalFileHeader;
    }

    /**
     * Copies one central directory record: 46 fixed bytes with the name, extra and comment lengths
     * at offsets 28, 30 and 32, followed by those three variable fields. Only a single record is
     * copied, so the output is a whole archive only when the zip holds exactly one entry. Returns
     * false on a short read or an IOException, and bytes copied before the failure stay in out.
     */
    private static boolean copyCentralDirectoryFileHeader(InputStream in, OutputStream out)
    {
        try
        {
            for (int i = 0; i < CentralDir_filenameLengthOffset; i++)
            {
                int currentByte = in.read();
                if(currentByte == -1)
                {
                    return false;
                }
                out.write(currentByte);
            }
            long fileNameLength = 0;
            for (int i = 0; i < CentralDir_filenameLengthLength; i++)
            {
                int currentByte = in.read();
                if(currentByte == -1)
                {
                    return false;
                }
                out.write(currentByte);
                fileNameLength += (long)(((currentByte & 0xff) << (i * 8)));
            }
            long extraFieldLength = 0;
            for (int i = 0; i < CentralDir_expandedFieldLengthLength; i++)
            {
                int currentByte = in.read();
                if(currentByte == -1)
                {
                    return false;
                }
                out.write(currentByte);
                extraFieldLength += (long)(((currentByte & 0xff) << (i * 8)));
            }
            long fileCommentLength = 0;
            for (int i = 0; i < CentralDir_filecommentLengthLength; i++)
            {
                int currentByte = in.read();
                if(currentByte == -1)
                {
                    return false;
                }
                out.write(currentByte);
                fileCommentLength += (long)(((currentByte & 0xff) << (i * 8)));
            }

            // j starts at offset 34, just past the comment-length field (32 + 2), and the loop
            // copies the 12 remaining fixed bytes up to offset 46, where the file name begins.
            long j = CentralDir_filecommentLengthOffset + 
                     CentralDir_filecommentLengthLength;

            while(j < CentralDir_filenameOffset)
            {
                int currentByte = in.read();
                if(currentByte == -1)
                {
                    return false;
                }
                out.write(currentByte);
                j++;
            }

            // Name, extra field and comment follow in that order; their combined length is copied
            // without being interpreted.
            for (long i = 0; i < fileNameLength + extraFieldLength + fileCommentLength; i++)
            {
                int currentByte = in.read();
                if(currentByte == -1)
                {
                    return false;
                }
                out.write(currentByte);
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    /**
     * Copies the end-of-central-directory record: 20 fixed bytes, the 2-byte comment length at
     * offset 20, then the comment. Nothing after the comment is read, so any trailing bytes of the
     * efx input are left out of the zip.
     */
    private static boolean copyEndOfCentralDirectory(InputStream in, OutputStream out)
    {
        try
        {
            for (int i = 0; i < EndOfCentralDir_filecommentLengthOffset; i++)
            {
                int currentByte = in.read();
                if(currentByte == -1)
                {
                    return false;
                }
                out.write(currentByte);
            }
            long fileCommentLength = 0;
            for (int i = 0; i < EndOfCentralDir_filecommentLengthLength; i++)
            {
                int currentByte = in.read();
                if(currentByte == -1)
                {
                    return false;
                }
                out.write(currentByte);
                fileCommentLength += (long)(((currentByte & 0xff) << (i * 8)));
            }
            for (long i = 0; i < fileCommentLength; i++)
            {
                int currentByte = in.read();
                if(currentByte == -1)
                {
                    return false;
                }
                out.write(currentByte);
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    /**
     * The method extracts the zip file out of an efx file.
     * @param in A stream containing the efx file
     * @param out A stream which contains a zip file at the end
     * @return false if something goes wrong, true otherwise
     */
    public static boolean efxToZip(InputStream in, OutputStream out)
    {
        // Buffering matters because the header helpers read and write one byte at a time. Closing
        // both wrappers in finally also closes the caller's streams and flushes bout, so out holds
        // the full zip only after this method returns.
        InputStream bin = new BufferedInputStream(in);
        OutputStream bout = new BufferedOutputStream(out);
        
        try
        {
            boolean gotSuccessfully = findZipStart(bin);
            if(gotSuccessfully == false)
            {
                return false;
            }
            // Reads and copies the local file header; an empty array signals that it is missing or
            // truncated.
            byte[] LocalFileHeader = getLocalFileHeaderWithCopying(bin, bout);
            if(LocalFileHeader.length == 0)
            {
                return false;
            }
            
            // the header must at least contain the file size field
            int LocalFileHeaderLength = 
                        LocalFile_filesizeOffset + 
                        LocalFile_filesizeLength;
            
            // Makes sure the four size bytes at offsets 18 to 21 exist before they are read below.
            if(LocalFileHeader.length < LocalFileHeaderLength)
            {
                return false;
            }
            
            // Offset 18 holds the compressed size, so exactly the stored data bytes are copied:
            // the bytes 10 27 00 00 (hex) give 0x2710 = 10000.
            long filesize = 0;
            for (int i = 0; i < LocalFile_filesizeLength; i++)
            {
                filesize += (long)((LocalFileHeader[i + LocalFile_filesizeOffset] & 0xff) << (i * 8));
            }

            {
                long bytesAlreadyWrittenInLocalfile = 0;
                byte[] buffer = new byte[BUFFER_SIZE];

                try
                {
                    // split reading into chunks of 1mb to avoid out of memory errors
                    while(bytesAlreadyWrittenInLocalfile < filesize)
                    {
                        long missingBytesInLocalfile = filesize - bytesAlreadyWrittenInLocalfile;
                        // Each read asks for at most 1 MiB and never more than what remains. For a
                        // filesize of 2,500,000 the requests are 1,048,576, 1,048,576 and 402,848,
                        // and a shorter read simply loops again.
                        int nextFillSize = Math.min(BUFFER_SIZE, (int)missingBytesInLocalfile);
                         
                        int currentReadBytes = bin.read(buffer, 0, nextFillSize);
                        if(currentReadBytes == -1)
                        {
                            return false; //end of stream
                        }
                        bout.write(buffer, 0, currentReadBytes);
                        bytesAlreadyWrittenInLocalfile += currentReadBytes;
                    }
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                    return false;
                }
            }

            // Each copy step starts where the previous one left the stream, matching the file
            // layout: header, data, central record, end record.
            if(copyCentralDirectoryFileHeader(bin, bout) == false)
            {
                return false;
            }
            
            if(copyEndOfCentralDirectory(bin, bout) == false)
            {
                return false;
            }
        }
        finally
        {
            try
            {
                bin.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                bout.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        
        return true;
    }
    
    /**
     * extracts the filename of the first file inside the zip archive.
     * @param in the input stream with the zip file
     * @return the filename of the first file in the zip archive
     */
    public static String getUnzippedFilename(InputStream in)
    {
        // Stays empty when the zip cannot be read or has no entry, so callers get "" rather than
        // null.
        String filename = "";
        
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in));
        
        try
        {
            try
            {
                // Only the first entry is examined; getNextEntry returns null when there is none,
                // and the resulting NullPointerException is caught below to return the empty name.
                filename = zin.getNextEntry().getName();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            catch(NullPointerException e) // when there's no Entry
            {
                return filename;
            }
        }
        finally
        {
            try
            {
                zin.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        
        return filename;
    }
    
    /**
     * Resolves both paths to canonical form and accepts the name only when its path begins with
     * the directory's path, returning that canonical path; otherwise it throws
     * IllegalStateException. A relative name resolves against the current working directory, so
     * with intendedDir "." a name such as "a/b.rcx" passes.
     */
    private static String validateFilename(String filename, String intendedDir)
        throws IOException
    {
        File f = new File(filename);
        String canonicalPath = f.getCanonicalPath();
        
        File iD = new File(intendedDir);
        String canonicalID = iD.getCanonicalPath();

        if (canonicalPath.startsWith(canonicalID)) 
        {
            return canonicalPath; 
        } 
        else 
        {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
    }
    
    /**
     * The method extracts the crypted rcx file out of a zip file.
     * @param in The stream containing a zip file
     * @param out A stream which contains the crypted rcx at the end
     * @return false if something goes wrong, true otherwise
     */
    public static boolean zipToCtyptedRcx(InputStream in, OutputStream out)
    {
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in));
        OutputStream bOut = new BufferedOutputStream(out);
        
        try
        {
            try
            {
                // Only the first entry is extracted, and an archive with no entries fails.
                ZipEntry entry = zin.getNextEntry();
                if(entry == null)
                {
                    return false;
                }
                String rcxFileName = entry.getName();
                // The entry name must resolve inside the current working directory; otherwise the
                // IllegalStateException is caught below and false is returned.
                validateFilename(rcxFileName, ".");

                int size = 0;
                long totalSize = 0;
                byte[] buffer = new byte[BUFFER_SIZE];
                
                try
                {
                    // ZipInputStream.read returns the inflated bytes of the current entry and -1
                    // at its end, so later entries are never read.
                    while( (size = zin.read(buffer)) != -1)
                    {
                        bOut.write(buffer, 0, size);
                        totalSize += size;
                        // The limit is checked after each write, so output stops once more than
                        // 209,715,200 bytes have been produced, and the bytes already written stay
                        // in out.
                        if(totalSize > MAX_FILE_SIZE)
                        {
                            return false;
                        }
                    }
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                    return false;
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
                return false;
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                return false;
            }
        }
        finally
        {
            try
            {
                zin.close();
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }
            
            try
            {
                bOut.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        
        return true;
    }
    
    /**
     * Shifts every character down by one code unit, and results at or below 25 wrap to the top of
     * printable ASCII by their distance from 25. For example 'b' (98) becomes 'a' (97). A
     * character with code 20 becomes 19, which is 6 below 25, so it maps to '~' minus 6, which is
     * 'x' (120).
     */
    private static String caesar(String s)
    {
        char[] arr = s.toCharArray();
        
        for(int i = 0; i < arr.length; i++)
        {
            arr[i] -= 1;
        
            // wrap control characters around to the upper end of the printable range
            if(arr[i] <= 25)
            {
                final char diff = (char)(25 - arr[i]);
                arr[i] = (char)('~' - diff);
            }
        }
        
        return String.valueOf(arr);
    }
    
    /**
     * Builds the password by alternating one character of the fixed string with one character of
     * the shifted file name. There are at most 14 pairs, the fixed string's length, so charAt
     * stays in range and the result has at most 28 characters, while an empty name gives an empty
     * password. For the name "ab", shifted to "`a", the password is the fixed first character,
     * '`', the fixed second character, then 'a'.
     */
    private static String createPassword(String filename)
    {
        filename = caesar(filename);
        String ctr10 = "GjsnxbsfVqebuf";
        String password = "";
        
        int len = Math.min(14, filename.length());
        
        // interleave the fixed characters with the shifted filename
        for(int i = 0; i < len; i++)
        {
            password += ctr10.charAt(i);
            password += filename.charAt(i);
        }
        
        return password;
    }
    
    /**
     * Consumes the first 16 bytes of the stream: 8 that are read and dropped, then the 8-byte
     * salt. A read returning fewer than 8 bytes, or an IOException, gives an empty array.
     */
    private static byte[] getSalt(InputStream in)
    {
        byte[] spe = new byte[8]; // 8 Byte
        byte[] salt = new byte[8]; // 8 Byte
        
        try
        {
            int ret = in.read(spe, 0, 8);
            if(ret != 8)
                return new byte[0];
            ret = in.read(salt, 0, 8);
            if(ret != 8)
                return new byte[0];
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return new byte[0];
        }
        
        // ignore spe
        return salt;
    }
    
    /**
     * Builds a 32-byte key by chained MD5: D1 = MD5(password + salt), D2 = MD5(D1 + password +
     * salt), and the key is D1 followed by D2. US-ASCII gives one byte per character, so a
     * 28-character password with an 8-byte salt hashes 36 bytes in step 1 and 52 in step 2.
     * Returns an empty array when MD5 or the encoding is unavailable.
     */
    private static byte[] createKey(String password, byte[] salt)
    {
        try
        {
            byte[] pwBytes = password.getBytes("US-ASCII");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            
            
            byte[] pwBytesAndSalt = new byte[pwBytes.length + salt.length];
            System.arraycopy(pwBytes, 0, pwBytesAndSalt, 0, pwBytes.length);
            System.arraycopy(salt, 0, pwBytesAndSalt, pwBytes.length, salt.length);
            
            // step 1
            byte[] digest = md5.digest(pwBytesAndSalt);
            
            // step 2
            pwBytesAndSalt = new byte[digest.length + pwBytes.length + salt.length];
            System.arraycopy(digest, 0, pwBytesAndSalt, 0, digest.length);
            System.arraycopy(pwBytes, 0, pwBytesAndSalt, digest.length, pwBytes.length);
            System.arraycopy(salt, 0, pwBytesAndSalt, digest.length + pwBytes.length, salt.length);
            
            // digest() resets the MessageDigest, so reusing md5 for the second hash starts from a
            // clean state.
            byte[] digest2 = md5.digest(pwBytesAndSalt);

            
            
            // build key 32
            byte[] key = new byte[digest.length + digest2.length];
            // Sixteen plus sixteen bytes gives the 32-byte key that SecretKeySpec receives in
            // cryptedRcxToRcx, which selects AES-256.
            System.arraycopy(digest, 0, key, 0, digest.length);
            System.arraycopy(digest2, 0, key, digest.length, digest2.length);
            
            return key;
        }
        catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return new byte[0];
        }
        catch(UnsupportedEncodingException e2)
        {
            e2.printStackTrace();
            return new byte[0];
        }
    }
    
    /**
     * Repeats the first two steps of createKey and adds a third, D3 = MD5(D2 + password + salt),
     * whose 16 bytes become the IV. Key and IV therefore come from one chain of digests over the
     * same password and salt.
     */
    private static byte[] createIv(String password, byte[] salt)
    {
        try
        {
            byte[] pwBytes = password.getBytes("US-ASCII");
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            byte[] pwBytesAndSalt = new byte[pwBytes.length + salt.length];
            System.arraycopy(pwBytes, 0, pwBytesAndSalt, 0, pwBytes.length);
            System.arraycopy(salt, 0, pwBytesAndSalt, pwBytes.length, salt.length);
            
            // step 1
            byte[] digest = md5.digest(pwBytesAndSalt);
            
            // step 2
            pwBytesAndSalt = new byte[digest.length + pwBytes.length + salt.length];
            System.arraycopy(digest, 0, pwBytesAndSalt, 0, digest.length);
            System.arraycopy(pwBytes, 0, pwBytesAndSalt, digest.length, pwBytes.length);
            System.arraycopy(salt, 0, pwBytesAndSalt, digest.length + pwBytes.length, salt.length);
            
            byte[] digest2 = md5.digest(pwBytesAndSalt);

            // step 3
            pwBytesAndSalt = new byte[digest2.length + pwBytes.length + salt.length];
            System.arraycopy(digest2, 0, pwBytesAndSalt, 0, digest2.length);
            System.arraycopy(pwBytes, 0, pwBytesAndSalt, digest2.length, pwBytes.length);
            System.arraycopy(salt, 0, pwBytesAndSalt, digest2.length + pwBytes.length, salt.length);
            
            digest = md5.digest(pwBytesAndSalt);
            
            return digest;
        }
        catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return new byte[0];
        }
        catch(UnsupportedEncodingException e2)
        {
            e2.printStackTrace();
            return new byte[0];
        }
    }
    
    /**
     * The method will read the given crypted rcx file and decrypt the contents.
     * @param in The stream which contains a crypted rcx file
     * @param out The stream which contains a decrypted rcx file
     * @param filename The filename the password is derived from
     * @return false if something goes wrong, true otherwise
     */
    public static boolean cryptedRcxToRcx(InputStream in, OutputStream out, String filename)
    {
        try
        {
            // The password comes from the filename argument, not from the stream, so a different
            // name yields a different key and IV.
            String password = createPassword(filename);
            // Must run before the stream is wrapped: it consumes the 16 leading bytes so that the
            // cipher starts at the ciphertext.
            byte[] salt = getSalt(in);
            
            Cipher dec = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV spec takes dec.getBlockSize() bytes, 16 for AES, which equals the length of
            // the MD5 digest returned by createIv.
            dec.init(Cipher.DECRYPT_MODE, 
                     new SecretKeySpec(createKey(password, salt), "AES"), 
                     new IvParameterSpec(createIv(password, salt), 0, dec.getBlockSize())
                    );
            
            CipherInputStream cin = new CipherInputStream(new BufferedInputStream(in), 
                                                          dec
                                                         );

            byte[] buffer = new byte[BUFFER_SIZE];
            int size = 0;
            
            OutputStream bOut = new BufferedOutputStream(out);
            
            boolean success = false;
            try
            {
                try
                {
                    // CipherInputStream removes the PKCS5 padding at the end of input, so out
                    // receives only the plaintext.
                    while( (size = cin.read(buffer)) != -1)
                    {
                        bOut.write(buffer, 0, size);
                    }
                    // Set only after the whole stream was read without an IOException.
                    success = true;
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
            finally
            {
                try
                {
                    // Closing cin also closes in, and closing bOut flushes the buffered plaintext
                    // into out before closing it; a failure here turns the result into false.
                    cin.close();
                    bOut.close();
                }
                catch(IOException e3)
                {
                    e3.printStackTrace();
                    success = false;
                }
            }
            return success;
        }
        catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return false;
        }
        catch(NoSuchPaddingException e2)
        {
            e2.printStackTrace();
            return false;
        }
        catch(InvalidAlgorithmParameterException e3)
        {
            e3.printStackTrace();
            return false;
        }
        catch(InvalidKeyException e4)
        {
            e4.printStackTrace();
            return false;
        }
    }
    
    /**
     * Marker "DSC_PDATA" in UTF-16LE that precedes the zip archive inside an efx file.
     */
    private static final byte[] DSC_PDATA = 
    {
        'D', 0, 'S', 0, 'C', 0, '_', 0, // DSC_
        'P', 0, 'D', 0, 'A', 0, 'T', 0, 'A', 0 // PDATA
    };
    
    /**
     * Byte offsets and lengths of fields in a zip local file header; sizes and lengths are stored
     * little-endian.
     */
    private static final int LocalFile_filesizeLength = 4;
    private static final int LocalFile_filenameLengthLength = 2;
    private static final int LocalFile_expandedFieldLengthLength = 2;
    private static final int LocalFile_filesizeOffset = 18;
    private static final int LocalFile_filenameLengthOffset = 26;
    
    /**
     * In a central directory record the name, extra and comment lengths sit at offsets 28, 30 and
     * 32, and the name starts at 46; the comment-length offset is derived as 28 + 2 + 2 = 32.
     */
    private static final int CentralDir_filenameLengthLength = 2;
    private static final int CentralDir_expandedFieldLengthLength = 2;
    private static final int CentralDir_filecommentLengthLength = 2;
    private static final int CentralDir_filenameLengthOffset = 28;
    private static final int CentralDir_filecommentLengthOffset = CentralDir_filenameLengthOffset + CentralDir_filenameLengthLength + CentralDir_expandedFieldLengthLength;
    private static final int CentralDir_filenameOffset = 46;

    /**
     * In the end-of-central-directory record the comment length sits at offset 20, and the comment
     * follows at 22.
     */
    private static final int EndOfCentralDir_filecommentLengthLength = 2;
    private static final int EndOfCentralDir_filecommentLengthOffset = 20;
    
    /**
     * 1,048,576 bytes, the chunk size used by every copy loop.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;
    /**
     * 200 * 1024 * 1024 = 209,715,200, which fits in an int, so the int product widens to long
     * without loss.
     */
    private static final long MAX_FILE_SIZE = 1024 * 1024 * 200; // 200 MB
}
