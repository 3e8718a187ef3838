/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package qualador.crowdsource.activity.deliverymanager;

public interface DeliveryOrderMarker {
}
