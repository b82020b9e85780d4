/*
 * Tests finding a node by predicate, the pre-order and post-order walks, and size, over a tree
 * rooted at a, with children b (holding d and e) and c.
 */
package py.com.lib.util.data;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TreeTest {

	@Test
	void nodesOrdersAndSize() {
		Tree<String> root = new Tree<String>("a");
		Tree<String> b = new Tree<String>("b");
		b.addChildren("d", "e");
		root.addChildren(b, new Tree<String>("c"));

		assertSame(b, root.getNode(data -> data.equals("b")));
		assertEquals("e", root.getNode(data -> data.equals("e")).getData());
		// getNode returns null when no node matches, and for a match it returns the very child
		// object b.
		assertNull(root.getNode(data -> data.equals("z")));
		assertEquals(Arrays.asList("a", "b", "d", "e", "c"), root.getPreOrder());
		assertEquals(Arrays.asList("d", "e", "b", "c", "a"), root.getPostOrder());
		assertEquals(5, root.size());
		assertEquals(1, new Tree<String>("leaf").size());
	}
}
