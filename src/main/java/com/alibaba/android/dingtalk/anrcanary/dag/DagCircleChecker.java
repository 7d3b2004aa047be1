/*
 * Finds the cycles of two or more keys in a directed graph whose nodes each name one from-key and
 * a list of to-keys, and reports every cycle as lists of those nodes. check runs four steps in a
 * fixed order. buildGraph numbers the keys and fills the matrix, in-degree array and edge-to-node
 * map. pruneZeroInDegree strips edges from vertices with no incoming edge. findCircleIndexLists
 * searches depth-first for index cycles, and generateResult expands each cycle into node paths.
 * All working state lives in instance fields that each check call reassigns.
 */
package com.alibaba.android.dingtalk.anrcanary.dag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DAG有向无环图的环检测（环识别）算法实现
 */
public class DagCircleChecker<KEY, EXTRA> {

    /**
     * 点就是 key 的索引
     * 边就是 Pair(fromKey, toKey)
     */
    private Map<KEY, Integer> indexMap;
    /**
     * Holds one Pair per accepted from/to key pair, in input order; the same pair appears again
     * when another node also gives it.
     */
    private List<Pair<KEY>> edgeList;
    // 一个 edge 可能多个 dagNode 指向，用边获取多个 dagNode
    private Map<String, List<DagNode<KEY, EXTRA>>> edgeNodeMap;
    /**
     * 边矩阵，edgeMatrix[from][to] 为 1 表示存在从 from 指向 to 的边
     */
    private int[][] edgeMatrix;
    /**
     * Gets one added per edgeList entry that points at the vertex; pruneZeroInDegree then lowers
     * it as it clears edges.
     */
    private int[] inDegree;

    // 记录节点是否曾被访问
    private boolean visited[];
    // 记录当前搜索深度的节点索引集合，每次触达一个节点时，记录其索引
    private Stack<Integer> dfsStack;
    // 在每次深度优先搜索中，访问节点是否处于当前栈
    private boolean[] inStack;
    // 存储每个环的节点索引集合
    private List<List<Integer>> circleIndexLists;

    // 存储每个环全部边的集合
    private List<List<DagNode<KEY, EXTRA>>> resultCircles;
    private LinkedList<DagNode<KEY, EXTRA>> nodePath;

    // 边矩阵的深度优先搜索，获取所有环的顶点 index 集合
    private void searchCircles(int currentIndex, int maxSize) {
        DagLog.i("pushStack = " + currentIndex);
        // The stack holds the current path bottom first, so dfsStack.get(0) is the vertex
        // findCircleIndexLists started this search from.
        dfsStack.push(currentIndex);
        inStack[currentIndex] = true;

        for (int toIndex = 0; toIndex < maxSize; toIndex++) {
            if (edgeMatrix[currentIndex][toIndex] != 1) {
                continue;
            }

            DagLog.i("toIndex = " + toIndex);

            // visited marks earlier start vertices, whose cycles were all recorded in their own
            // searches, so they are not entered again.
            if (visited[toIndex]) {
                DagLog.i("visited, toIndex = " + toIndex);
                continue;
            }

            // Off the current path, so extend it; because inStack is cleared on pop, a vertex can
            // be reached again along another path, and every simple path from the start gets
            // explored.
            if (!inStack[toIndex]) {
                searchCircles(toIndex, maxSize);
                continue;
            }

            DagLog.i("inStack, toIndex = " + toIndex + ", stackSize = " + dfsStack.size());
            if (dfsStack.size() <= 1) {
                continue;
            }

            // Only a back edge to the start closes a cycle recorded here; a loop not passing
            // through the start is recorded when its own lowest-index vertex is the start.
            if (toIndex != dfsStack.get(0)) {
                DagLog.i("not same with stack head, toIndex = " + toIndex + ", head = " + dfsStack.get(0));
                continue;
            }

            // 保存环顶点索引集合
            List<Integer> saveCircleIndexList = new ArrayList<>(dfsStack);
            DagLog.i("saveCircle = " + saveCircleIndexList);
            // Example: edges 0->1, 1->0, 1->2, 2->0 searched from 0 record [0, 1] and then [0, 1,
            // 2], since the copy keeps bottom-to-top order.
            circleIndexLists.add(saveCircleIndexList);
        }

        Integer popStack = dfsStack.pop();
        DagLog.i("popStack = " + popStack);
        inStack[popStack] = false;
    }

    private void generateResult(List<List<Integer>> indexCircleLists) {
        DagLog.i("generateResultList, indexCircleList = " + indexCircleLists);
        resultCircles = new ArrayList<>();
        nodePath = new LinkedList<>();
        for (List<Integer> circleIndexList : indexCircleLists) {
            DagLog.i("generateResultList, circleIndexList = " + circleIndexList);

            if (circleIndexList == null || circleIndexList.size() < 2) {
                continue;
            }

            traverseCircle(circleIndexList, 0);
        }
    }

    private List<List<Integer>> findCircleIndexLists(int maxSize) {
        circleIndexLists = new ArrayList<>();

        // 深度优先搜索，注意，外层循环是必须的
        for (int startIndex = 0; startIndex < maxSize; startIndex++) {
            // 跳过入度为 0 的点
            if (inDegree[startIndex] == 0) {
                // After pruning, a vertex with in-degree 0 has no edges left in either direction,
                // so it cannot lie on a cycle.
                continue;
            }

            searchCircles(startIndex, maxSize);
            // Marking the start only after its search keeps later searches away from it, so each
            // cycle is reported once, from its lowest-index vertex.
            visited[startIndex] = true;
        }

        // 环点集合
        return circleIndexLists;
    }

    /**
     * Returns the number of distinct keys, numbered 0..n-1 in first-seen order. Example: nodes
     * A->[B, C] and B->[A] give A=0, B=1, C=2, edges (A,B), (A,C), (B,A) and n = 3.
     */
    private int buildGraph(Collection<? extends DagNode<KEY, EXTRA>> dagNodes) {

        // 在传入集合上同步后复制一份
        List<? extends DagNode<KEY, EXTRA>> dagNodeList;
        // Holding the collection's monitor while copying excludes writers that lock the same
        // object, as Collections.synchronized wrappers do.
        synchronized (dagNodes) {
            dagNodeList = new ArrayList<>(dagNodes);
        }

        edgeNodeMap = new ConcurrentHashMap<>();

        edgeList = new ArrayList<>();
        indexMap = new ConcurrentHashMap<>();

        // key 的索引
        int indexStart = 0;

        for (DagNode<KEY, EXTRA> dagNode : dagNodeList) {
            DagLog.i("dagNode = " + dagNode);

            // A failure inside one node is logged and ends only that node; indices and edges it
            // already added stay.
            try {

                KEY fromKey = dagNode.getFromKey();
                if (fromKey == null) {
                    DagTestLog.testW("fromKey is null, node = " + dagNode);
                    continue;
                }

                DagLog.i("fromKey = " + fromKey);
                Integer fromIndex = indexMap.get(fromKey);
                if (fromIndex == null) {
                    fromIndex = indexStart;
                    indexMap.put(fromKey, fromIndex);
                    indexStart++;
                } else {
                    DagTestLog.testI("same fromKey = " + fromKey);
                }

                List<KEY> toKeyList = dagNode.getToKeyList();
                // 没有指向的 key
                if (isEmpty(toKeyList)) {
                    DagTestLog.testI("toKeyList is empty, node = " + dagNode);
                    continue;
                }

                KEY toKey;
                for (int j = 0; j < toKeyList.size(); j++) {
                    toKey = toKeyList.get(j);
                    // Null keys are dropped before they reach the ConcurrentHashMap, which rejects
                    // null keys.
                    if (toKey == null) {
                        DagTestLog.testW("toKey is null, node = " + dagNode);
                        continue;
                    }

                    DagLog.i("toKey = " + toKey);
                    // If the same target appears later in the list, this occurrence is skipped, so
                    // only the last one makes an edge: [B, C, B] keeps C and the second B. For the
                    // last element j + 1 equals the size, so indexOf returns -1.
                    int repeatIndex = indexOf(toKeyList, toKey, j + 1);
                    if (repeatIndex >= 0) {
                        DagTestLog.testW("toKey is repeat, firstIndex = " + j + ", repeatIndex = " + repeatIndex
                                + ", node = " + dagNode);
                        continue;
                    }

                    if (fromKey.equals(toKey)) {
                        DagTestLog.testW("fromKey and toKey same, node = " + dagNode);
                        continue;
                    }

                    Integer toIndex = indexMap.get(toKey);
                    // 点从 0 开始
                    if (toIndex == null) {
                        toIndex = indexStart;
                        indexMap.put(toKey, toIndex);
                        indexStart++;
                    } else {
                        DagTestLog.testI("same toKey = " + toKey);
                    }

                    // fromIndex 指向 toIndex
                    Pair<KEY> eachEdge = new Pair<>(fromKey, toKey);
                    // 边集合
                    edgeList.add(eachEdge);

                    // Several nodes may give the same from/to pair; all of them are kept under one
                    // edge key for traverseCircle.
                    addEdgeNode(fromIndex, toIndex, dagNode);
                }
            } catch (Throwable e) {
                DagLog.e(e.getLocalizedMessage(), e);
            }
        }

        // The matrix can be sized only once every key has an index, hence this second pass over
        // edgeList.
        int maxSize = indexStart;
        // 边矩阵
        edgeMatrix = new int[maxSize][maxSize];
        // 入度数组
        inDegree = new int[maxSize];
        visited = new boolean[maxSize];
        inStack = new boolean[maxSize];
        dfsStack = new Stack<>();

        KEY fromKey;
        KEY toKey;
        Integer fromIndex;
        Integer toIndex;
        for (Pair<KEY> eachEdge : edgeList) {
            fromKey = eachEdge.getFirst();
            toKey = eachEdge.getSecond();

            fromIndex = indexMap.get(fromKey);
            toIndex = indexMap.get(toKey);
            if (fromIndex == null || toIndex == null || fromIndex.equals(toIndex)) {
                continue;
            }

            edgeMatrix[fromIndex][toIndex] = 1;
            inDegree[toIndex] += 1;
        }

        DagLog.i("mIndexMap = " + indexMap);
        DagLog.i("mEdgeList = " + edgeList);
        DagLog.i("mEdgeMatrix = " + Arrays.deepToString(edgeMatrix));
        DagLog.i("mInDep = " + Arrays.toString(inDegree));

        return maxSize;
    }

    private void addEdgeNode(int fromIndex, int toIndex, DagNode<KEY, EXTRA> dagNode) {
        String edgeMapKey = getEdgeMapKey(fromIndex, toIndex);
        List<DagNode<KEY, EXTRA>> dagNodeList = edgeNodeMap.get(edgeMapKey);
        if (dagNodeList == null) {
            dagNodeList = new ArrayList<>();
            edgeNodeMap.put(edgeMapKey, dagNodeList);
        }
        dagNodeList.add(dagNode);
    }

    /**
     * Repeatedly clears the outgoing edges of each vertex with no incoming edge, in the manner of
     * Kahn's topological sort. Example: A->B, B->C, C->B give in-degrees 0, 2, 1. Clearing A->B
     * drops B to 1, nothing reaches 0, and it stops.
     */
    private void pruneZeroInDegree(int maxSize) {
        boolean hasChanged = false;
        // A vertex whose count drops to 0 at a higher row is handled in this same pass; one at a
        // lower row waits for the next pass.
        for (int row = 0; row < maxSize; row++) {
            if (inDegree[row] != 0) {
                continue;
            }

            for (int column = 0; column < maxSize; column++) {
                if (edgeMatrix[row][column] == 0) {
                    continue;
                }

                inDegree[column]--;
                edgeMatrix[row][column] = 0;
                if (inDegree[column] == 0) {
                    hasChanged = true;
                }
            }
        }

        // A further pass runs only after some vertex newly reached 0, and counts never go below 0,
        // so there is at most one more pass than there are vertices.
        if (!hasChanged) {
            return;
        }
        pruneZeroInDegree(maxSize);
    }

    /**
     * 同一条边可能对应多个 dagNode，因此一个环的路径可以不只有一种，这里枚举所有组合
     */
    private void traverseCircle(List<Integer> circleIndexList, int curIndex) {
        DagLog.i("traverseCircleList = " + circleIndexList + ", curIndex = " + curIndex);
        if (curIndex < 0 || curIndex >= circleIndexList.size()) {
            return;
        }

        // The last position wraps to 0 so that the final edge closes the cycle back to its first
        // vertex.
        int nextIndex = curIndex + 1;
        if (nextIndex >= circleIndexList.size()) {
            nextIndex = 0;
        }

        Integer fromIndex = circleIndexList.get(curIndex);
        Integer toIndex = circleIndexList.get(nextIndex);
        DagLog.i("traverseCircleList, fromIndex " + fromIndex + ", toKeyIndex = " + toIndex
                + ", curIndex = " + curIndex + ", nextIndex = " + nextIndex);

        String edgeKey = getEdgeMapKey(fromIndex, toIndex);
        List<DagNode<KEY, EXTRA>> dagNodes = edgeNodeMap.get(edgeKey);
        DagLog.i("traverseCircleList, dagNodes = " + dagNodes);
        // An edge with no recorded nodes ends this branch without saving anything for the cycle.
        if (isEmpty(dagNodes)) {
            return;
        }

        for (DagNode<KEY, EXTRA> dagNode : dagNodes) {
            if (dagNode == null) {
                DagLog.i("traverseCircleList, dagNode is null");
                continue;
            }

            nodePath.add(dagNode);

            // 每个点有可能有多条边指向
            if (curIndex == circleIndexList.size() - 1) {
                DagLog.i("traverseCircleList, saveCirclePath = " + nodePath);
                // Example: cycle [0, 1] with N1 and N2 on edge 0-1 and N3 on edge 1-0 saves [N1,
                // N3] and [N2, N3], one node per edge.
                resultCircles.add(new ArrayList<>(nodePath));
            } else {
                traverseCircle(circleIndexList, nextIndex);
            }

            // 回溯处理，每处理完一个 node 后都需要退一个 node
            nodePath.removeLast();
        }
    }

    public static String getEdgeMapKey(int fromIndex, int toIndex) {
        // The dash keeps pairs apart: (1, 23) gives "1-23" while (12, 3) gives "12-3".
        return fromIndex + "-" + toIndex;
    }

    /**
     * Returns the first position at or after startIndex whose element equals item, matching null
     * with null; an empty list or a startIndex outside 0..size-1 gives -1.
     */
    public static <T> int indexOf(List<T> list, T item, int startIndex) {
        if (isEmpty(list)) {
            return -1;
        }

        int maxLength = list.size();
        if (startIndex < 0 || startIndex >= maxLength) {
            return -1;
        }

        if (item == null) {
            for (int i = startIndex; i < maxLength; i++) {
                if (list.get(i) == null) {
                    return i;
                }
            }
        } else {
            for (int i = startIndex; i < maxLength; i++) {
                if (item.equals(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static <T> boolean isEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Returns the node-path cycles, or an empty list when the input is empty, no cycle is found or
     * any step throws.
     */
    public List<List<DagNode<KEY, EXTRA>>> check(Collection<? extends DagNode<KEY, EXTRA>> dagNodes) {

        if (isEmpty(dagNodes)) {
            return Collections.emptyList();
        }

        try {

            // 1、构建邻接表和邻接矩阵
            int maxSize = buildGraph(dagNodes);

            // 2、拓扑排序，剔除入度为 0 的点
            pruneZeroInDegree(maxSize);

            // 3、深度优先搜索
            List<List<Integer>> circleIndexLists = findCircleIndexLists(maxSize);
            if (isEmpty(circleIndexLists)) {
                return Collections.emptyList();
            }

            // 4、生成全路径环（有可能一个顶点有多个分支）
            generateResult(circleIndexLists);
            return resultCircles;
        } catch (Throwable e) {
            DagLog.e(e.getLocalizedMessage(), e);
        }

        return Collections.emptyList();
    }
}
