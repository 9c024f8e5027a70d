/*
 * Holds a printer's model name and firmware version, built either from explicit values or by
 * parsing a JSON document. The JSON constructor reads PrinterSpec.Product and keeps the parsed
 * object for getJson, while the explicit constructor leaves json null. setVersion is the only
 * mutator. The static makePrinterUnits reads a separate UpdateInfo.E object and turns its numbered
 * keys into one map per peripheral unit.
 */
package com.epson.epos2.printer;

import com.epson.epos2.Epos2Exception;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class represents firmware information.
 */
public class FirmwareInfo
{
    /**
     * The json object this information was parsed from, if any.
     */
    private JSONObject json;

    /**
     * Keeps the version number of the printers firmware. For example: 1.00
     */
    private String version;

    /**
     * Keeps the model name of the printer. For example: TM-T88V
     */
    private String model;

    /**
     * Keeps the model parameter that was used to create this object. It is empty when the
     * object was created from json.
     */
    private String requestModel;

    /**
     * This method creates a FirmwareInfo object by the given parameters
     * 
     * @param model the printer's model name
     * @param version the firmware's version number
     * @param requestModel the requested model
     */
    protected FirmwareInfo(String model, String version, String requestModel)
    {
        this.model = model;
        this.version = version;
        this.requestModel = requestModel;
    }

    /**
     * This method creates a FirmwareInfo object by parsing the given json
     * 
     * @param _json the json text to parse
     * @throws Epos2Exception if the json cannot be parsed
     */
    protected FirmwareInfo(String _json) throws Epos2Exception
    {
        try
        {
            json = new JSONObject(_json);

            version =
                json.getJSONObject("PrinterSpec").getJSONObject("Product")
                    .getString("PrinterFirmVersion");
            model = json.getJSONObject("PrinterSpec").getJSONObject("Product")
                .getString("ProductName");
            // TypeName, when present, replaces the model read from ProductName; ProductName is
            // still required, because a missing key throws.
            if (json.getJSONObject("PrinterSpec").getJSONObject("Product").has("TypeName"))
            {
                model = json.getJSONObject("PrinterSpec").getJSONObject("Product")
                    .getString("TypeName");
            }
            // Parsed objects always have an empty requestModel and a non-null json.
            requestModel = "";
        }
        catch(Exception e)
        {
            // Any failure, from malformed text to a missing key, becomes Epos2Exception with code
            // 4, and the original exception is not attached.
            throw new Epos2Exception(4);
        }
    }

    /**
     * Use this method to get the firmware's version number. For example: 1.00
     * 
     * @return (String) Firmware's version number
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Use this method to get the printer's model name. For example: TM-T88V
     * 
     * @return (String) Printer's model name
     */
    public String getModel()
    {
        return model;
    }

    /**
     * Use this method to get the model parameter this object was created with
     * 
     * @return (String) the requested model
     */
    public String getRequestModel()
    {
        return requestModel;
    }

    /**
     * Returns this objects internally saved json object. The json object will be null when this
     * object is being created by the constructor taking model, version and requestModel.
     * 
     * @return (JSONObject) internally save json object
     */
    protected JSONObject getJson()
    {
        return json;
    }

    /**
     * Use this method to set this object's saved version number.
     * 
     * @param _version the new version number
     */
    protected void setVersion(String _version)
    {
        version = _version;
    }

    /**
     * This method parses the given JSON object to get all peripheral units. It gets the
     * UnitIndex, UnitID, UnitVersion, UnitSpec and UnitKind.
     * 
     * @param jsonObject
     *            In this parameter you have to pass a JSON object which contains the information
     *            about all peripherals.
     * @return If the parsing process was successful, this method returns a list of maps. The list
     *         is null when the parsing process was not successful. This list contains all
     *         peripherals and some information about them.
     */
    public static ArrayList<Map> makePrinterUnits(JSONObject jsonObject)
    {
        ArrayList<Map> result = new ArrayList<Map>();
        // A null argument returns null rather than an empty list.
        if(jsonObject == null)
        {
            return null;
        }
        try
        {
            JSONObject e = jsonObject.getJSONObject("UpdateInfo").getJSONObject("E");
            Iterator i = e.keys();

            while(i.hasNext())
            {
                String cur = (String)i.next();
                // matches needs the whole key to fit, so only keys shaped like "6.3.1" start a
                // unit; its other values are then fetched by building keys from its index.
                if(!cur.matches("6.\\d+.1"))
                {
                    continue;
                }

                Map<String, String> map = new HashMap<String, String>();
                // Drops the leading "6." and the trailing ".1": "6.3.1" gives "3" and "6.12.1"
                // gives "12".
                String index = cur.substring(2, cur.length() - 2);

                map.put("UnitIndex", index);

                // For index 3 this reads "6.3", "6.3.1", "6.3.2" and "6.3.4"; if any of them is
                // missing, getString throws and the whole call returns null, not a partial list.
                map.put("UnitKind", e.getString("6." + index));
                map.put("UnitID", e.getString("6." + index + ".1"));
                map.put("UnitVersion", e.getString("6." + index + ".2"));
                map.put("UnitSpec", e.getString("6." + index + ".4"));

                // Units appear in the order the JSONObject's key iterator yields them, not sorted
                // by index.
                result.add(map);
            }

            return result;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
