// Stands for com.couchbase.lite.ManagerOptions (Couchbase Lite 1.x). Only the default options
// (Manager.DEFAULT_OPTIONS) are used, and this stand-in has no settings.
package com.couchbase.lite;

public class ManagerOptions {
}
