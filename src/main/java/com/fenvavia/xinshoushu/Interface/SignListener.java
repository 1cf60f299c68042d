/*
 * Implementers are told how a signing dialog ended; the three callbacks take no arguments.
 */
package com.fenvavia.xinshoushu.Interface;

/**
 * Events of one signing dialog: onSigned while the pad still holds the ink, onCancelled when the
 * signer gives up, and onClosed on every dismissal.
 */
public interface SignListener {
    void onSigned();

    void onCancelled();

    void onClosed();
}
