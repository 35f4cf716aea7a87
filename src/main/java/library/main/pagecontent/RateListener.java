/*
 * Callback whose single rateView hook implementers fill in.
 */
package library.main.pagecontent;

public interface RateListener {
    abstract void rateView();
}
