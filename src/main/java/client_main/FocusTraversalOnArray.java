/*
 * Focus policy that cycles through a fixed array of components, wrapping from the last to the
 * first and back.
 */
package client_main;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Arrays;

/**
 * Moves the focus through the components in the order of the array, round.
 */
class FocusTraversalOnArray extends FocusTraversalPolicy {

	private final Component[] order;

	FocusTraversalOnArray(Component[] order) {
		this.order = order;
	}

	private Component step(Component component, int offset) {
		int index = Arrays.asList(order).indexOf(component);
		// Adding order.length keeps the value non-negative before %. With 4 components, stepping
		// back from index 0 gives (0-1+4)%4 = 3, the last one. A component not in the array has
		// index -1, so the next one is order[0].
		return order[(index + offset + order.length) % order.length];
	}

	@Override
	public Component getComponentAfter(Container root, Component component) {
		return step(component, 1);
	}

	@Override
	public Component getComponentBefore(Container root, Component component) {
		return step(component, -1);
	}

	@Override
	public Component getFirstComponent(Container root) {
		return order[0];
	}

	@Override
	public Component getLastComponent(Container root) {
		return order[order.length - 1];
	}

	@Override
	public Component getDefaultComponent(Container root) {
		return order[0];
	}
}
