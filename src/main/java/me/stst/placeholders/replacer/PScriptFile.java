/*
 * Replaces each %script_<name>% with the text the map holds for that name, one map entry after
 * another.
 */
package me.stst.placeholders.replacer;

import java.util.Map;

public class PScriptFile {

    private Map<String, String> scriptFiles;

    public void setScriptFiles(Map<String, String> scriptFiles) {
        this.scriptFiles = scriptFiles;
    }

    public String replaceString(String text) {
        // scriptFiles starts null, so setScriptFiles must be called first.
        for(Map.Entry<String, String> script : scriptFiles.entrySet())
            text = text.replace("%script_" + script.getKey() + "%", script.getValue());

        return text;
    }
}
