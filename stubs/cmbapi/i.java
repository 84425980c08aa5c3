// Stand-in for the CMB (招商银行) pay SDK's result listener, under the name its caller uses.
package cmbapi;

public interface i {
    /** The pay flow ended with this result code and message. */
    void a(int code, String respMsg);

    /** The pay page's title changed. */
    void a(String title);
}
