// Placeholder for the batter framework's Request (written in another branch, replaced by it at merge): only lets LoadingLis compile here.
package com.ixlalin.batter.volley;

public abstract class Request<T> {
}
