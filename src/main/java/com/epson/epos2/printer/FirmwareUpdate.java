/*
 * Turns a firmware package file in a cache directory into raw RCX bytes, and checks those bytes
 * against expected product data. extract runs a staged pipeline through temporary files, each
 * stage reading the file the previous one wrote, and deletes the temporaries on success and on
 * failure. getRcxHeaderAnalyzer parses the header of the result. validateFirmware checks that
 * header first against FirmwareUpdater's fixed header rules and then against either a
 * firmware-info JSON or a product string. Results are integer codes where 0 means success, and a
 * separate table translates extended error codes into callback codes.
 */
package com.epson.epos2.printer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

class FirmwareUpdate {

    /**
     * Parses the header from an in-memory stream over the bytes; callers get null instead of an
     * analyzer when the header does not validate, so every caller must check for null.
     */
    public static RcxHeaderAnalyzer getRcxHeaderAnalyzer(byte[] fileByteData) {
        ByteArrayInputStream rcxinputStream = new ByteArrayInputStream(fileByteData);
        RcxHeaderAnalyzer rha = new RcxHeaderAnalyzer(rcxinputStream);
        if (!rha.valid())
            return null;
        return rha;
    }

    /**
     * Temporary paths are built by plain string concatenation, so cacheDir must already end with a
     * path separator, and calls sharing one cacheDir share the same fixed-name files. A stage
     * returning false raises code 43; an IOException becomes code 44.
     */
    public static byte[] extract(String cacheDir, String efxName)
            throws firmwareUpdateException {
        String zipFileName = "zwpfoityjuivuyegcuw";
        String cryptFileName = "cr19fm29fktnvysicl";
        String rcxFileName = "rcvuslvcneovuhbfgkcxp";
        byte[] rcxData;
        String efxFilenameFullPath = cacheDir + efxName;
        String zipFilenameFullPath = cacheDir + zipFileName;
        String cryptFilenameFullPath = cacheDir + cryptFileName;
        String rcxFilenameFullPath = cacheDir + rcxFileName;
        try {
            // efx to zip
            System.gc();
            new File(zipFilenameFullPath).createNewFile();
            OutputStream os = new FileOutputStream(zipFilenameFullPath);
            InputStream efxIs = new FileInputStream(efxFilenameFullPath);
            // The package is converted into a zip archive written to the first temporary file.
            boolean result = EfxExtractor.efxToZip(efxIs, os);
            efxIs.close();
            os.close();
            if (!result) {
                throw new firmwareUpdateException(43);
            }
            // zip to cryptRcx
            System.gc();
            new File(cryptFilenameFullPath).createNewFile();
            os = new FileOutputStream(cryptFilenameFullPath);
            InputStream zipIs = new FileInputStream(zipFilenameFullPath);
            // The zip is reopened from disk and its entry, still encrypted, is written to the
            // second temporary file.
            result = EfxExtractor.zipToCtyptedRcx(zipIs, os);
            zipIs.close();
            os.close();
            if (!result) {
                throw new firmwareUpdateException(43);
            }
            // get cryptRcx file name
            System.gc();
            // The zip is opened a third time just to read the entry's name, which the decryption
            // step below takes as an input.
            InputStream zis = new FileInputStream(zipFilenameFullPath);
            String fileName = EfxExtractor.getUnzippedFilename(zis);
            zis.close();
            if (fileName == "") {
                throw new firmwareUpdateException(43);
            }
            // cryptRcx to nncRcx
            System.gc();
            // Decryption writes into memory rather than to a file, so the returned RCX bytes are
            // not stored on disk.
            OutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            InputStream crs = new FileInputStream(cryptFilenameFullPath);
            result = EfxExtractor.cryptedRcxToRcx(crs, byteArrayOutputStream, fileName);
            crs.close();
            if (!result) {
                byteArrayOutputStream.close();
                throw new firmwareUpdateException(43);
            }
            rcxData = ((ByteArrayOutputStream) byteArrayOutputStream).toByteArray();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            throw new firmwareUpdateException(44);
        } catch (firmwareUpdateException e) {
            throw e;
        } finally {
            // The finally block removes each temporary file that exists, whether the pipeline
            // succeeded or threw, including one left by an earlier run.
            File f = new File(zipFilenameFullPath);
            if (f.exists())
                f.delete();
            f = new File(cryptFilenameFullPath);
            if (f.exists())
                f.delete();
            f = new File(rcxFilenameFullPath);
            if (f.exists())
                f.delete();
        }
        return rcxData;
    }

    /**
     * Returns 0 when valid; 43 for null bytes or a header that fails parsing or the fixed checks;
     * 41 when product code (E/8) or data kind (E/2) disagree; 255 when both info and product are
     * null.
     */
    public static int validateFirmware(byte[] firmwareData, FirmwareInfo info, String product) {
        if (null == firmwareData)
            return 43;
        // Header Analyze
        RcxHeaderAnalyzer rcxHeaderAnalyzer = getRcxHeaderAnalyzer(firmwareData);
        if (null == rcxHeaderAnalyzer)
            return 43;
        int ret = FirmwareUpdater.isValidRcxHeaderWithRcxInfo(rcxHeaderAnalyzer);
        if (ret != 0)
            return ret;
        try {
            // With firmware info, both product code and data kind must equal the values under
            // UpdateInfo/E in its JSON. A missing JSON key throws and is turned into 41 by the
            // catch below.
            if (null != info) {
                JSONObject jsonObject = info.getJson();
                JSONObject jsonUpdateInfo = jsonObject.getJSONObject("UpdateInfo");
                JSONObject jsonUpdateE = jsonUpdateInfo.getJSONObject("E");
                String jsonProductCode = jsonUpdateE.getString("8");
                String jsonFirmwareDataVersion = jsonUpdateE.getString("2");
                if (jsonProductCode == null || jsonFirmwareDataVersion == null)
                    return 41;
                String rcxProductCode = rcxHeaderAnalyzer.get("E", "8");
                String rcxFirmwareDataVersion = rcxHeaderAnalyzer.get("E", "2");
                if (rcxProductCode == null || rcxFirmwareDataVersion == null)
                    return 41;
                if (!rcxProductCode.equals(jsonProductCode))
                    return 41;
                if (!rcxFirmwareDataVersion.equals(jsonFirmwareDataVersion))
                    return 41;
            } else {
                // Without info, only the header's product code is compared, against the caller's
                // product string.
                if (null == product)
                    return 255;
                String rcxProductCode = rcxHeaderAnalyzer.get("E", "8");
                if (rcxProductCode == null)
                    return 41;
                if (!rcxProductCode.equals(product))
                    return 41;
            }
        } catch (Exception ex) {
            return 41;
        }
        return 0;
    }

    // maps extended Epos2 error codes to callback codes
    public static int convertEpos2exToEpos2CallbackCode(int code) {
        int result;
        // Example: code 1000 yields 43 and code 3 yields 1, while any code not listed, such as 0,
        // yields 255.
        switch (code) {
        case 10:
            result = 36;
            break;
        case 1:
            result = 39;
            break;
        case 2:
            result = 35;
            break;
        case 3:
            result = 1;
            break;
        case 4:
            result = 37;
            break;
        case 5:
            result = 30;
            break;
        case 6:
            result = 38;
            break;
        case 7:
            result = 2;
            break;
        case 8:
            result = 34;
            break;
        case 1000:
            result = 43;
            break;
        case 1001:
            result = 49;
            break;
        case 1002:
            result = 51;
            break;
        default:
            result = 255;
            break;
        }
        return result;
    }

}
