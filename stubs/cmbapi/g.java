// Stand-in for the CMB (招商银行) pay SDK's request object, under the name its caller uses.
package cmbapi;

/**
 * One H5 pay request: a = requestData, c = h5Url, d = method (as CmbWebPayActivity fills it).
 */
public class g {
    public String a;
    public String c;
    public String d;
}
