// Stand-in for the CMB (招商银行) pay SDK's response: a = result code, b = message.
package cmbapi;

public class CMBResponse {
    public int a;
    public String b;

    public CMBResponse(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
