package pl.edu.sybeto.yadda.process;

/**
 * Node that hands its output to at most one target node.
 */
public abstract class AbstractSingleTargetNode<I, O> implements INode<I, O> {

    protected INode<O, ?> targetNode;

    /**
     * Initialises the target node first, when set, so the new process gets a ready target.
     */
    @Override
    public IProcess<I, O> init(ProcessContext context) {
        IProcess<O, ?> target = (targetNode == null ? null : targetNode.init(context));
        return newProcess(context, target);
    }

    protected abstract IProcess<I, O> newProcess(ProcessContext context, IProcess<O, ?> target);

    public void setTargetNode(INode<O, ?> targetNode) {
        this.targetNode = targetNode;
    }

    protected abstract class SingleTargetProcess implements IProcess<I, O> {

        protected ProcessContext context;

        protected IProcess<O, ?> target;

        public SingleTargetProcess(ProcessContext context, IProcess<O, ?> target) {
            this.context = context;
            this.target = target;
        }

        @Override
        public void process(I data) throws Exception {
            processElement(new Element<I>(data));
        }

        protected abstract void processElement(Element<I> element) throws Exception;

        /**
         * Hands the item to the target; without a target the item is dropped.
         */
        protected void feedTarget(O item) throws Exception {
            if (target != null) {
                target.process(item);
            }
        }
    }
}
