// Stand-in for the OAID reader (com.garvefen.oaid), which cannot be had here; a plain replacement with only the
// members this project calls.
package com.garvefen.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
