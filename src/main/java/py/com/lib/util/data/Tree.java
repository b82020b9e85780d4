package py.com.lib.util.data;

import java.io.Serializable;
import java.util.List;

import py.com.lib.util.utilities.Factory;
import py.com.lib.util.utilities.SearchCondition;

/**
 * Representa un árbol de datos dónde cada subarbol es un nodo.
 *
 *
 * @param <T>
 *            tipo de datos alojados en cada nodo del árbol.
 */
public class Tree<T> implements Serializable {

	private static final long serialVersionUID = -954740562894413768L;

	/**
	 * Data que almacena este nodo (subarbol).
	 */
	private T data;

	/**
	 * Hijos que contiene este nodo (subarbol).
	 */
	private List<Tree<T>> children;

	/**
	 * Constructor.
	 *
	 * @param data
	 *            data.
	 */
	public Tree(T data) {
		super();
		// Each node owns its own list. getChildren returns it directly, so changes made through it
		// alter the tree.
		this.children = Factory.getArrayList();
		this.setData(data);
	}

	/**
	 * Accede a la propiedad <b>data</b>.
	 *
	 * @return data.
	 */
	public T getData() {
		return this.data;
	}

	/**
	 * Asigna valor a la propiedad <b>data</b>.
	 *
	 * @param data
	 *            data.
	 */
	public void setData(T data) {
		this.data = data;
	}

	/**
	 * Agrega uno o más nodos hijos a este nodo.
	 *
	 * @param treeNode
	 *            a agregar.
	 */
	@SafeVarargs
	public final void addChildren(Tree<T>... treeNode) {
		// @SafeVarargs on an instance method requires the method to be final, as both overloads
		// are.
		this.getChildren().addAll(Factory.arrayToList(treeNode));
	}
	/**
	 * Agrega uno o más datos hijos a este nodo.
	 *
	 * @param data
	 *            a agregar.
	 */
	@SafeVarargs
	public final void addChildren(T... data) {
		// Each value is wrapped in a new leaf node and appended in argument order.
		for (T child: data) {
			Tree<T> treeNode = new Tree<T>(child);
			this.getChildren().add(treeNode);
		}
	}

	/**
	 * Accede a la propiedad <b>children</b>.
	 *
	 * @return children.
	 */
	public List<Tree<T>> getChildren() {
		return this.children;
	}

	/**
	 * Obtiene el primer nodo que corresponden al criterio de búsqueda.
	 *
	 * @param searchCondition
	 *            condición de búsqueda.
	 * @return Nodo que coincide con la condición de búsqueda.
	 */
	public Tree<T> getNode(SearchCondition<T> searchCondition) {
		// The search is depth-first: this node before its children, and children in list order. It
		// returns the first match, or null when no node matches.
		if (searchCondition.matches(this.getData())) {
			return this;
		} else {
			for (Tree<T> child : this.getChildren()) {
				Tree<T> node = child.getNode(searchCondition);
				if (node != null) {
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * Accede al valor de este nodo y todos los nodos de los subarboles en post-order.
	 * <p>
	 * post-order : Visitar el sub árbol izquierdo, visitar el sub árbol derecho e imprimir la raíz.
	 * </p>
	 *
	 * @return valor de este nodo y todos los nodos de los subarboles devueltos en una secuencia con valor (content) en
	 *         post-order.
	 */
	public List<T> getPostOrder() {
		List<T> postOrderData = null;
		for (Tree<T> child : this.getChildren()) {
			if (postOrderData == null) {
				// Optimizo la carga del método para que si es el primer nodo hijo no tenga que copiar todo a una nueva lista
				postOrderData = child.getPostOrder();
			} else {
				postOrderData.addAll(child.getPostOrder());
			}
		}
		// A leaf has no children, so it gets a new list that holds only its own data.
		if (postOrderData == null) {
			postOrderData = Factory.getLinkedList();
		}
		postOrderData.add(this.getData());
		return postOrderData;
	}

	/**
	 * Accede al valor de este nodo y todos los nodos de los subarboles en pre-order.
	 * <p>
	 * pre-order: Imprimir la raíz, visitar el sub árbol izquierdo y visitar el sub árbol derecho.
	 * </p>
	 *
	 * @return valor de este nodo y todos los nodos de los subarboles devueltos en una secuencia con valor (content) en
	 *         pre-order.
	 */
	public List<T> getPreOrder() {
		// The node's own data comes first, then each child's full pre-order sequence, in list
		// order.
		List<T> preOrderData = Factory.getLinkedList();
		preOrderData.add(this.getData());
		for (Tree<T> child : this.getChildren()) {
			preOrderData.addAll(child.getPreOrder());
		}
		return preOrderData;
	}

	/**
	 * Cuantos nodos/subarboles tiene bajo sí mismo, incluyendose a sí mismo.
	 *
	 * @return cantidad de subárboles.
	 */
	public int size() {
		return Tree.countNodes(this);
	}

	/**
	 * Cuantos subarboles tiene bajo sí mismo, incluyendose a sí mismo.
	 *
	 * @param tree
	 *            completo.
	 * @return cantidad de subárboles del árbol pasado.
	 */
	private static int countNodes(Tree<?> tree) {
		// The count is the node itself plus all its descendants. A root with two leaf children
		// gives 3, and a null tree gives 0.
		int count = 0;
		if (tree == null) {
			return 0;
		}
		for (Tree<?> child : tree.getChildren()) {
			count += Tree.countNodes(child);
		}
		count++;
		return count;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getData());
		return sb.toString();
	}
}
