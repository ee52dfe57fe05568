package com.welsalor.Limkokwing.Results;

/**
 * The name most screens import; the work is done by Utils.XMLParser.
 */
public class XMLParser extends com.welsalor.Limkokwing.Utils.XMLParser {
}
