// Stand-in for Vungle (an ad service, not rebuilt here): its consent states.
package com.vungle.warren;

public class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }
}
