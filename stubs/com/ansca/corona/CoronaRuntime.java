// Stand-in for the Corona engine (not served here): a plain runtime handle handed to the listeners.
package com.ansca.corona;

public class CoronaRuntime {
}
