// Stand-in for the billing server's API: data the plug-in reads and writes, Gson-friendly.
package com.elrotec.plugable.api.videosdk.data;

import java.util.List;

public class IndividualInfo {
    private int infoType;
    private List<IndividualInfoElement> individualInfoElements;

    public int getInfoType() {
        return infoType;
    }

    public List<IndividualInfoElement> getIndividualInfoElements() {
        return individualInfoElements;
    }
}
