package com.telnono.demo.standard.master.cai;

import java.util.ArrayList;
import java.util.List;

/**
 * The accident statement being built or viewed: impact pictures of vehicle A and vehicle B, and
 * the scans of the CAI module. The screens share the one held in current.
 */
public class Statement {

    /**
     * Replaced with a new Statement when the CAI menu starts a new statement or the history.
     */
    public static Statement current = new Statement();

    public List<Picture> picturesA;
    public List<Picture> picturesB;
    public List<Picture> caiMScans;

    public Statement() {
        picturesA = new ArrayList<>();
        picturesB = new ArrayList<>();
        caiMScans = new ArrayList<>();
    }
}
