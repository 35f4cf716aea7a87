// Stand-in for ksoap2-android (org.ksoap2.SoapEnvelope), which no registry serves: a SOAP 1.1
// envelope holding the outgoing body (bodyOut) and the parsed answer (bodyIn).
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
	}
}
