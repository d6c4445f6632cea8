/*
 * Keeps a small key-value map persisted as one JSON object in a text file under the app's files
 * directory. initialize must run first to set the directory and create the file; until then the
 * directory is empty. Every get and put reloads the whole file into the in-memory map under the
 * instance lock, and each put then rewrites the whole file. Between calls the file, not the map,
 * holds the current state.
 */
package com.cmcm.permission.sdk.util.preference;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PreferenceFile {

    private final String fileName = "preference.txt";
    private String directory = "";
    /**
     * Cache of the file's contents, refilled on every access; only meaningful inside a
     * synchronized get or put.
     */
    private Map<String, Object> values;

    public PreferenceFile(){
        values = new HashMap<>();
    }

    private void load(){
        // Cleared first so keys absent from the file do not survive from an earlier load; on a
        // parse error the map keeps whatever entries were copied before the failure.
        values.clear();

        String data = this.readFileContent();
        if(TextUtils.isEmpty(data)){
            return;
        }

        try{
            JSONObject dict = new JSONObject(data);
            Iterator<String> iterator = dict.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                // Values keep the types JSONObject produced, e.g. a stored true comes back as a
                // Boolean, which PreferenceHelper.getBoolean relies on when it casts.
                Object value = dict.get(key);
                values.put(key, value);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void save(){
        try{
            JSONObject dict = new JSONObject();
            Set<String> keys = values.keySet();
            for(String key : keys){
                dict.put(key, values.get(key));
            }

            File file = new File(directory, fileName);
            // FileWriter truncates the file, so the JSON written here replaces all previous
            // content.
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(dict.toString());

            bw.close();
            fw.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must be called before get or put; createNewFile leaves an existing file untouched.
     */
    public void initialize(Context context){
        directory = context.getFilesDir().getAbsolutePath();
        File file = new File(directory, fileName);
        try {
            if(!file.exists()){
                file.createNewFile();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private String readFileContent(){
        File file = new File(directory, fileName);
        if(!file.exists()){
            // A missing file reads as empty, which load treats as an empty map.
            return "";
        }

        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        try {
            reader = new BufferedReader(new FileReader(file));
            String line =null;
            while((line = reader.readLine()) != null){
                // Lines are joined without separators, which is harmless for JSON because line
                // breaks there are only whitespace.
                sb.append(line);
            }
            reader.close();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(reader!=null){
                try{ reader.close(); } catch (IOException e){}
            }
        }

        return sb.toString();
    }

    public Object get(String key) {
        synchronized (this){
            // Reloading on every read picks up changes written to the same file through another
            // instance.
            this.load();
            return values.get(key);
        }
    }

    public void put(String key, Object value) {
        synchronized (this){
            this.load();
            values.put(key, value);
            this.save();
        }
    }
}
