package com.quabevia.ict.xsgj.standard.util;

/**
 * The PHP pages take the same form POST as the servlets.
 */
public class PHP_HttpCommunication extends HttpCommunication {
}
